/*
 * Shows purchase packages (Meal) as rows with a coin amount, an optional bonus line and a price.
 * The first row gets its own button background and the second diamond icon, and every other row
 * gets the standard pair. Creation and binding go through newViewHolder and bindItem. The click
 * callbacks use HomeActivity.RecyclesAdapter.ItemClickListener, and they are attached only when
 * that listener was set before the row was bound.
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
import com.dorvetia.wawajitv.activity.HomeActivity;
import com.dorvetia.wawajitv.model.Meal;
import com.dorvetia.wawajitv.utils.StrokeTextView;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.ViewHolder> {
    /**
     * Filled once in the constructor from the caller's entries and read by bindItem and
     * getItemCount.
     */
    private List<Meal> items = new ArrayList<>();
    private Context context;
    private HomeActivity.RecyclesAdapter.ItemClickListener itemClickListener;

    public RechargeAdapter(Context context, List<Meal> items) {
        this.context = context;
        this.items.addAll(items);
    }

    /**
     * Must be called before binding for rows to receive click and long-click handlers.
     */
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
        View view = LayoutInflater.from(context).inflate(R.layout.home_rechargelist_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(final ViewHolder holder, final int position) {
        holder.normalCoinText.setText(items.get(position).getNormalCoin());
        // Both branches set all three views, so a holder moved between position 0 and any other
        // position always ends up with the correct button and exactly one visible diamond icon.
        if (position == 0) {
            holder.buyButton.setBackgroundResource(R.mipmap.btn_buy2);
            holder.diamondIcon.setVisibility(View.GONE);
            holder.diamondIcon2.setVisibility(View.VISIBLE);
        } else {
            holder.buyButton.setBackgroundResource(R.mipmap.btn_buy);
            holder.diamondIcon.setVisibility(View.VISIBLE);
            holder.diamondIcon2.setVisibility(View.GONE);
        }
        // The bonus line is written only when the bonus is not the string "0". A value of "20"
        // gives "送 20币". A null bonus throws NullPointerException at this equals call.
        if (!items.get(position).getGiveCoin().equals("0")) {
            holder.describeText.setText("送 " + items.get(position).getGiveCoin() + "币");
        }
        // Concatenating with "" always passes a string to setText, so the value is shown as text
        // whatever type getPrice returns.
        holder.priceText.setText("" + items.get(position).getPrice());

        // The highlight drawable is drawn on rechargeBack while rechargeLayout has focus, and the
        // plain color resource is restored when it loses focus.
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
                    // The position comes from the holder when the click happens, not from the
                    // value captured at bind time.
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemLongClick(holder.itemView, position);
                    // The long press is not consumed, so the view may also deliver a regular click
                    // afterwards.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once; priceText is cast to StrokeTextView, so the layout's tv_price
     * view must be of that type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        StrokeTextView priceText;
        TextView describeText, normalCoinText;
        LinearLayout rechargeLayout, buyButton, rechargeBack;
        ImageView diamondIcon, diamondIcon2;

        public ViewHolder(View view) {
            super(view);
            priceText = (StrokeTextView) view.findViewById(R.id.tv_price);
            describeText = (TextView) view.findViewById(R.id.tv_describe);
            normalCoinText = (TextView) view.findViewById(R.id.tv_normalCoin);
            rechargeLayout = (LinearLayout) view.findViewById(R.id.ll_rechargelayout);
            rechargeBack = (LinearLayout) view.findViewById(R.id.ll_recharge_back);
            buyButton = (LinearLayout) view.findViewById(R.id.ll_btn_buy);
            diamondIcon = (ImageView) view.findViewById(R.id.iv_diamonds);
            diamondIcon2 = (ImageView) view.findViewById(R.id.iv_diamonds2);
        }
    }
}
