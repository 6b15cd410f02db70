/*
 * Feeds a RecyclerView with the income ranking list. Each row shows an avatar loaded from the
 * resource host, a rank badge for the first three positions and an income label shortened to units
 * of ten thousand. Each ViewHolder remembers the position it was last bound to, and a tap on its
 * avatar reports that view and position to the listener set through setOnItemClickListener. The
 * list passed in is read directly on every bind and count, so changes to it must be announced to
 * the RecyclerView.
 */
package com.raltavik.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.model.HomeUserData;

import java.util.List;

public class InMoneyHorizontalAdapter extends RecyclerView.Adapter<InMoneyHorizontalAdapter.ViewHolder> {

    /**
     * Optional; clicks are dropped while it is null.
     */
    private OnRecyclerViewItemClickListener listener;
    private List<HomeUserData.InMoneyRanksBean> mData;
    private Context mContext;

    public InMoneyHorizontalAdapter() {
    }

    public InMoneyHorizontalAdapter(Context mContext, List<HomeUserData.InMoneyRanksBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's child views once at creation so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_top_left_icon;
        private RelativeLayout rl_bg;
        private LinearLayout ll_price;
        private TextView tv_num;
        private ImageView iv_avatar;
        /**
         * Overwritten on every bind, because a recycled holder may show a different row than the
         * one it was created for.
         */
        private int clickPosition;

        public ViewHolder(View view) {
            super(view);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            iv_top_left_icon = (ImageView) view.findViewById(R.id.iv_top_left_icon);
            rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
            ll_price = (LinearLayout) view.findViewById(R.id.ll_price);
            tv_num = (TextView) view.findViewById(R.id.tv_num);

        }

        public void bind(int position) {
            // The holder itself is the click listener; setting it again on each bind replaces the
            // same listener.
            iv_avatar.setOnClickListener(this);
            clickPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching; the RecyclerView adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_rank, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The avatar URL is the resource host followed by the item's avatar path.
        DouQuImageLoader.getInstance().displayImage(mContext, URL.getInstance().SHOW_RESOURSE_HOST() + mData.get(position).getAvatar(), holder.iv_avatar, R.drawable.icon_default_boy, 5);
        // Rows 0 to 2 get the first, second and third rank badges. Every other row hides the badge
        // explicitly, since a recycled holder may still show one from an earlier row.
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
        // Values longer than four characters are shown in ten-thousands with one decimal digit,
        // truncated rather than rounded. For example, "123456" splits into "12" and "3" and shows
        // as 12.3W, while "9999" has four characters and is shown whole.
        String money = mData.get(position).getMoney() + "";
        if (money.length() > 4) {
            String tenThousand = money.substring(0,money.length()-4);
            String thousand = money.substring(money.length()-4,money.length()-3);
            holder.tv_num.setText("收入" + tenThousand+"."+thousand+"W");
        } else {
            holder.tv_num.setText("收入" + money);
        }
        // Records the position for click reporting after the views are filled.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // The count follows the list's size at the moment of the call.
        return mData.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Receives the tapped avatar view and the adapter position its holder was last bound to.
     */
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

}
