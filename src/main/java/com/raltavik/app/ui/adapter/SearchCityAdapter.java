/*
 * Lists city names from a search as plain text rows and reports taps by adapter position. Each row
 * is a TextView built in code rather than inflated, so onCreateViewHolder sets its height,
 * padding, text size and color directly. onBindViewHolder only sets the text and a click listener.
 */
package com.raltavik.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 搜索城市结果列表，每行一个城市名
 */
public class SearchCityAdapter extends RecyclerView.Adapter<SearchCityAdapter.CityViewHolder> {
    private Context mContext;
    private List<String> mData;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * data is shown as is; the caller refills it and calls notifyDataSetChanged.
     */
    public SearchCityAdapter(Context context, List<String> data) {
        this.mContext = context;
        this.mData = data;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        // Row height is fixed at 45dp, e.g. 135px at density 3.0. Padding is horizontal only, so
        // gravity alone centers the text vertically.
        int height = (int) (45 * mContext.getResources().getDisplayMetrics().density);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        int padding = (int) (15 * mContext.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.parseColor("#333333"));
        return new CityViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(final CityViewHolder holder, int position) {
        holder.tv_city.setText(mData.get(position));
        // A new listener is attached on every bind. It reads the holder's position when tapped
        // instead of capturing position, so a row that moved since binding reports where it is
        // now.
        holder.tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {
        TextView tv_city;

        public CityViewHolder(View itemView) {
            super(itemView);
            tv_city = (TextView) itemView;
        }
    }
}
