/*
 * Shows a list of OutMoneyRanksBean entries as avatar tiles: medal icons mark positions 0 to 2,
 * and each tile carries a spend label. onBindViewHolder passes the position to ViewHolder.bind,
 * which registers the holder as the avatar's click handler, and a tap forwards that stored
 * position to the listener set through setOnItemClickListener.
 */
package com.raltavik.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.model.HomeUserData;

import java.util.List;

public class OutMoneyHorizontalAdapter extends RecyclerView.Adapter<OutMoneyHorizontalAdapter.ViewHolder> {
    private List<HomeUserData.OutMoneyRanksBean> mData;
    private Context mContext;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Leaves mContext and mData null, so the two-argument constructor must be used before the
     * adapter is given to a RecyclerView.
     */
    public OutMoneyHorizontalAdapter() {
    }

    public OutMoneyHorizontalAdapter(Context context, List<HomeUserData.OutMoneyRanksBean> mData) {
        this.mContext = context;
        // The list is held by reference, so later changes to it appear once the adapter is
        // notified.
        this.mData = mData;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public OutMoneyHorizontalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_home_rank, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OutMoneyHorizontalAdapter.ViewHolder holder, int position) {
        DouQuImageLoader.getInstance().displayImage(mContext, URL.getInstance().SHOW_RESOURSE_HOST() + mData.get(position).getAvatar(), holder.iv_avatar, R.drawable.icon_default_boy, 5);
        // Positions 0, 1 and 2 get the lv1, lv2 and lv3 icons. Every other position hides the
        // icon, because a recycled holder may still show a medal.
        if (position == 0) {
            holder.iv_top_left_icon.setVisibility(View.VISIBLE);
            holder.iv_top_left_icon.setImageResource(R.drawable.icon_lv1);
        } else if (position == 1) {
            holder.iv_top_left_icon.setVisibility(View.VISIBLE);
            holder.iv_top_left_icon.setImageResource(R.drawable.icon_lv2);
        } else if (position == 2) {
            holder.iv_top_left_icon.setVisibility(View.VISIBLE);
            holder.iv_top_left_icon.setImageResource(R.drawable.icon_lv3);
        } else {
            holder.iv_top_left_icon.setVisibility(View.GONE);
        }
        holder.iv_avatar.setBackgroundResource(R.drawable.radiu_49b_bg);
        holder.tv_num.setBackgroundResource(R.drawable.radiu_stock_49b);
        // Values over four characters become ten-thousands with one truncated decimal. For
        // example, "123456" gives tenThousand "12" and thousand "3", so the text is "消费12.3W". "12999" gives
        // "1.2W" (no rounding). "9999" stays "消费9999".
        String money= mData.get(position).getMoney()+"";
        if(money.length()>4){
            String tenThousand=money.substring(0,money.length()-4);
            String thousand=money.substring(money.length()-4,money.length()-3);
            holder.tv_num.setText("消费" +tenThousand+"."+thousand+"W");
        }else {
            holder.tv_num.setText("消费" +money);
        }

        holder.tv_num.setTextColor(Color.parseColor("#49b6f2"));
        // The listener receives the position captured here, which stays correct only until the
        // list changes without a rebind.
        holder.bind(position);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_avatar, iv_top_left_icon;
        private TextView tv_num;
        /**
         * Adapter position of the row last bound to this holder.
         */
        private int clickPosition;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            iv_top_left_icon = (ImageView) itemView.findViewById(R.id.iv_top_left_icon);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
        }

        public void bind(int position) {

            iv_avatar.setOnClickListener(this);
            clickPosition = position;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }
        }
    }

}
