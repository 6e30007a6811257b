/*
 * Shows a list of CatchDoll records as rows, each with a rounded avatar, a nickname and a
 * formatted game end time. The constructor copies the given entries into the adapter's own list,
 * and onCreateViewHolder and onBindViewHolder hand their work to newViewHolder and bindItem. Each
 * bind also attaches a focus listener that swaps the row's background, and click and long-click
 * handlers if a listener is set. Call setOnItemClickListener before rows are bound, because
 * bindItem only attaches click handlers when the listener is already set.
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
import com.dorvetia.wawajitv.model.CatchDoll;
import com.dorvetia.wawajitv.utils.ImageLoader;
import com.dorvetia.wawajitv.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CatchDollAdapter extends RecyclerView.Adapter<CatchDollAdapter.ViewHolder> {
    /**
     * The adapter's own list, filled once by the constructor; adding to or removing from the
     * caller's list later does not change what is shown.
     */
    private List<CatchDoll> dolls = new ArrayList<>();
    private Context context;
    /**
     * Optional; bindItem reads it at bind time, so a null value means rows get no click or
     * long-click handlers.
     */
    private OnItemClickListener itemClickListener;

    /**
     * addAll copies the references into the internal list; a null list throws NullPointerException
     * here.
     */
    public CatchDollAdapter(Context context, List<CatchDoll> dolls) {
        this.context = context;
        this.dolls.addAll(dolls);
    }

    /**
     * Only rows bound after this call get the handlers; rows already on screen keep their old
     * state until they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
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
        // Passing the parent with attachToRoot false lets the layout params come from the
        // RecyclerView, while the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.room_catchdolllist_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(final ViewHolder holder, final int position) {
        ImageLoader.loadRoundedImage(context, holder.avatar, dolls.get(position).getHeadurl(), 10);
        holder.nameText.setText(dolls.get(position).getNickName());
        // If formatting throws, the row shows no time rather than a recycled row's.
        try {
            holder.timeText.setText(TimeUtils.formatTime(dolls.get(position).getGameEndTime()));
        } catch (Exception e) {
            holder.timeText.setText("");
            e.printStackTrace();
        }
        // A new listener is set on every bind, replacing the one left by the row's previous item;
        // focus draws the highlight drawable and losing it restores the plain color resource.
        holder.layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    holder.layoutBack.setBackgroundResource(R.drawable.ranking_item_back2);
                } else {
                    holder.layoutBack.setBackgroundResource(R.color.text_00000000);
                }
            }
        });

        // 如果设置了回调，则设置点击事件
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from bindItem's
                    // argument, so it matches the row's current place even after items move
                    // without a rebind.
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemLongClick(holder.itemView, position);
                    // Returning false reports the long press as not handled, so the view may still
                    // deliver a normal click as well.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dolls.size();
    }

    /**
     * Looks up the child views once per inflated row, so each bind reuses them instead of calling
     * findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nameText, timeText;
        LinearLayout layout, layoutBack;

        public ViewHolder(View view) {
            super(view);
            layoutBack = (LinearLayout) view.findViewById(R.id.ll_catchdolllayout_back);
            layout = (LinearLayout) view.findViewById(R.id.ll_catchdolllayout);
            avatar = (ImageView) view.findViewById(R.id.iv_userhead);
            nameText = (TextView) view.findViewById(R.id.tv_catchdoll_name);
            timeText = (TextView) view.findViewById(R.id.tv_catchdoll_time);
        }
    }

    /**
     * Both callbacks receive the row's item view and its layout position at the time of the event.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);

        void onItemLongClick(View view, int postion);
    }
}
