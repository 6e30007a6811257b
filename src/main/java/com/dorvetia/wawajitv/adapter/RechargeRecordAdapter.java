/*
 * Shows recharge records as rows of remarks and creation time, with a focus highlight and optional
 * click callbacks. Records whose type is "game" are left with both texts empty. For other records,
 * the remark is shown and the creation time is reparsed from the pattern "yyyy-MM-dd HH:mm:ss"
 * into the shorter "MM月dd日HH:mm" form. The click handlers use
 * HomeActivity.RecyclesAdapter.ItemClickListener and are attached only if it was set before
 * binding.
 */
package com.dorvetia.wawajitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetia.wawajitv.R;
import com.dorvetia.wawajitv.activity.HomeActivity;
import com.dorvetia.wawajitv.model.RechargeRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RechargeRecordAdapter extends RecyclerView.Adapter<RechargeRecordAdapter.ViewHolder> {
    /**
     * The adapter's own copy of the record references, filled only in the constructor.
     */
    private List<RechargeRecord> records = new ArrayList<>();
    private Context context;
    private HomeActivity.RecyclesAdapter.ItemClickListener itemClickListener;

    public RechargeRecordAdapter(Context context, List<RechargeRecord> records) {
        this.context = context;
        this.records.addAll(records);
    }

    public void setOnItemClickListener(HomeActivity.RecyclesAdapter.ItemClickListener itemClickListener) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.recharge_record_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(final ViewHolder holder, final int position) {
        // A recycled row may hold another record's texts: they are cleared first, and "game" rows
        // and a time that does not parse stay empty.
        holder.remarksText.setText("");
        holder.createTimeText.setText("");
        // The type is compared with "game" exactly, so a record whose type is null throws
        // NullPointerException here. A "game" record keeps the two empty strings set above.
        if (!records.get(position).getType().equals("game")) {
            holder.remarksText.setText(records.get(position).getRemarks());
            // Both formatters are built with the default locale and time zone. The parsed hour and
            // minute therefore come back unchanged; only the year and seconds are dropped and the
            // separators change.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Text that does not fit the pattern throws ParseException before setText runs.
                Date date = simpleDateFormat.parse(records.get(position).getCreateTime());
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM月dd日HH:mm");
                String datetime = simpleDateFormat2.format(date);
                holder.createTimeText.setText(datetime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The listener is replaced on every bind; focus on rechargeLayout switches rechargeBack
        // between the highlight drawable and the plain color resource.
        holder.rechargeLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    holder.rechargeBack.setBackgroundResource(R.drawable.ranking_item_back2);
                } else {
                    holder.rechargeBack.setBackgroundResource(R.color.text_00000000);
                }
            }
        });

        // 如果设置了回调，则设置点击事件
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read when the click happens, so it reflects the row's
                    // current place.
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemLongClick(holder.itemView, position);
                    // Returning false leaves the long press unconsumed, so a normal click may
                    // follow.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Looks up the row's views once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rechargeLayout, rechargeBack;
        TextView remarksText, createTimeText;

        public ViewHolder(View view) {
            super(view);
            rechargeLayout = (LinearLayout) view.findViewById(R.id.ll_recharge);
            rechargeBack = (LinearLayout) view.findViewById(R.id.ll_recharge_back);
            remarksText = (TextView) view.findViewById(R.id.tv_remarks);
            createTimeText = (TextView) view.findViewById(R.id.tv_createTime);
        }
    }
}
