/*
 * Shows recommended rooms as tiles with a picture and a title. Focusing a tile swaps its
 * background between a hover image and a normal image. Click and long-click callbacks use
 * RankingAdapter.OnItemClickListener, and they are attached during bindItem only if that listener
 * was set beforehand. Rows are inflated by newViewHolder and filled by bindItem.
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
import com.dorvetia.wawajitv.model.Room;
import com.dorvetia.wawajitv.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendingRoomAdapter extends RecyclerView.Adapter<RecommendingRoomAdapter.ViewHolder> {
    /**
     * Unlike the other fields, this one is package-private, so classes in this package can reach
     * it directly; the adapter itself only fills it in the constructor and reads it afterwards.
     */
    List<Room> rooms = new ArrayList<>();
    private Context context;
    private RankingAdapter.OnItemClickListener itemClickListener;

    public RecommendingRoomAdapter(Context context, List<Room> rooms) {
        this.context = context;
        this.rooms.addAll(rooms);
    }

    /**
     * The listener is shared in type with the ranking list and is read when each row is bound.
     */
    public void setOnItemClickListener(RankingAdapter.OnItemClickListener itemClickListener) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.room_rankinglist_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(final ViewHolder holder, final int position) {
        // Unlike the avatar rows elsewhere, the room picture goes through loadImage with no
        // rounding argument.
        ImageLoader.loadImage(context, holder.roomImage, rooms.get(position).getPicUrl());
        holder.nameText.setText(rooms.get(position).getTitle());
        // Both branches set an image resource, so a reused tile shows bg_s_room whenever it is not
        // focused.
        holder.roomLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    holder.roomBack.setBackgroundResource(R.mipmap.bg_s_room_hover);
                } else {
                    holder.roomBack.setBackgroundResource(R.mipmap.bg_s_room);
                }
            }
        });

        // 如果设置了回调，则设置点击事件
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    // The position is taken from the holder at click time, so it matches the
                    // tile's current place in the list.
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemLongClick(holder.itemView, position);
                    // False leaves the long press unconsumed, so a normal click may also follow.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Looks up the tile's views once per inflated layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView roomImage;
        private LinearLayout roomLayout, roomBack;
        private TextView nameText;

        public ViewHolder(View view) {
            super(view);
            roomImage = (ImageView) view.findViewById(R.id.iv_roomimage);
            roomLayout = (LinearLayout) view.findViewById(R.id.ll_room);
            roomBack = (LinearLayout) view.findViewById(R.id.ll_roomback);
            nameText = (TextView) view.findViewById(R.id.tv_wawaname);
        }
    }
}
