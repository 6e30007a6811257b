/*
 * Shows a ranking list in which rows at positions 0 to 2 show a medal image and later rows show a
 * rank text taken from the data. Each row also shows a rounded avatar, a nickname and a count. A
 * focus listener swaps the row background. Click and long-click handlers are attached only if a
 * listener was set before binding. The nested OnItemClickListener is also the callback type that
 * RecommendingRoomAdapter uses.
 */
package com.dorvetia.wawajitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetia.wawajitv.R;
import com.dorvetia.wawajitv.model.RankingInfo2;
import com.dorvetia.wawajitv.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.ViewHolder> {
    /**
     * Filled once by the constructor from the caller's entries; later changes to the caller's list
     * are not reflected here.
     */
    private List<RankingInfo2> items = new ArrayList<>();
    private Context context;
    /**
     * Read during bindItem; if it is null when a row is bound, that row gets no click handlers.
     */
    private OnItemClickListener itemClickListener;

    public RankingAdapter(Context context, List<RankingInfo2> items) {
        this.context = context;
        this.items.addAll(items);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_rankinglist_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(final ViewHolder holder, final int position) {
        // With an empty list, nothing inside this block runs, but the click handlers below are
        // still attached.
        if (items.size() > 0) {
            // Recycled holders may still have the icon hidden from a lower rank
            if (position < 3) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankText.setVisibility(View.GONE);
            }
            // The position picks the medal. For example, position 1 sets rank_2 while the icon
            // stays visible. Position 5 falls to the else branch, which hides the icon, shows the
            // text and writes getRanking() from the data rather than a number derived from the
            // position.
            if (position == 0) {
                holder.rankIcon.setBackgroundResource(R.mipmap.rank_1);
            } else if (position == 1) {
                holder.rankIcon.setBackgroundResource(R.mipmap.rank_2);
            } else if (position == 2) {
                holder.rankIcon.setBackgroundResource(R.mipmap.rank_3);
            } else {
                // Hiding the icon and showing the text here undoes the state set for the top three
                // when a medal row's holder is reused further down.
                holder.rankIcon.setVisibility(View.GONE);
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankText.setText(items.get(position).getRanking());
            }
            ImageLoader.loadRoundedImage(context, holder.avatar, items.get(position).getPicUrl(), 10);
            holder.nameText.setText(items.get(position).getNickName());
            holder.countText.setText(items.get(position).getCount());

            // The listener is replaced on every bind; the highlight goes on itemBack, while the
            // focus itself is watched on the inner layout.
            holder.layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        holder.itemBack.setBackgroundResource(R.drawable.ranking_item_back2);
                    } else {
                        holder.itemBack.setBackgroundResource(R.color.text_00000000);
                    }
                }
            });
        }

        // 如果设置了回调，则设置点击事件
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the layout position at click time keeps the reported index current
                    // if rows shift without being rebound.
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemLongClick(holder.itemView, position);
                    // False leaves the long press unconsumed, so a normal click may follow it.
                    return false;
                }
            });
        }
    }

    /**
     * Caches the row's child views once per inflated view for reuse on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView rankIcon, avatar;
        TextView rankText, nameText, countText;
        LinearLayout itemBack, layout;

        public ViewHolder(View view) {
            super(view);
            rankIcon = (ImageView) view.findViewById(R.id.iv_rank);
            avatar = (ImageView) view.findViewById(R.id.iv_userhead);
            rankText = (TextView) view.findViewById(R.id.tv_ranking);
            nameText = (TextView) view.findViewById(R.id.tv_username);
            countText = (TextView) view.findViewById(R.id.tv_count);
            itemBack = (LinearLayout) view.findViewById(R.id.ll_ranking_back);
            layout = (LinearLayout) view.findViewById(R.id.ll_rankinglayout);
        }
    }

    /**
     * The listener receives the row's item view and its current layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);

        void onItemLongClick(View view, int postion);
    }
}
