/*
 * Backs a city picker: a fixed head row at adapter position 0 is followed by one row per CityBean,
 * so data index equals position minus 1. As a StickyRecyclerHeadersAdapter, it groups rows by the
 * first character of each city's firstLetter and shows firstLetter as the sticky header text. City
 * taps pass the adapter position, not the data index, to the optional listener.
 */
package com.raltavik.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.raltavik.app.R;
import com.raltavik.app.ui.activity.SelectCityActivity;
import com.raltavik.app.ui.model.CityBean;

import java.util.ArrayList;
import java.util.List;

public class StickyHeadAdpter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        StickyRecyclerHeadersAdapter<StickyHeadAdpter.StickHeaderViewHolder> {

    /**
     * View-type codes: HEAD is used only for position 0, and CONTENT for every other position.
     */
    private final int   HEAD                = 18;
    private final int   CONTENT             = 19;
    private       Context mContext;
    /**
     * Starts as an empty list, so null data gives a list with just the head row.
     */
    private List<CityBean> mData  = new ArrayList<CityBean>();
    private              String[]              strings              = null;
    private SelectCityActivity.HeadViewHolder      mHeadView = null;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, int position);
    }

    public StickyHeadAdpter(Context context, List<CityBean> data,
                            SelectCityActivity.HeadViewHolder headView) {
        mContext = context;
        mHeadView = headView;
        if (data != null) {
            mData = data;
        }

    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == HEAD) {
            // Returns the caller's prebuilt head holder instead of inflating one, so every HEAD
            // creation yields that same instance.
            holder = mHeadView;
        } else {
            holder = new CityViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_single_textview, parent,
                            false));
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int cell_type = HEAD;
        if (position == 0) {
            cell_type = HEAD;
        } else {
            cell_type = CONTENT;
        }
        return cell_type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        int holder_type = getItemViewType(position);
        // The head row is not bound here; its content belongs to whoever built the head holder.
        if (holder_type == HEAD) {

        }else{
            ((CityViewHolder) holder).city_tv.setText(mData.get(position-1).getName());
            ((CityViewHolder) holder).bind(position);
        }
    }

    /*
     * 粘贴头部Id
     */
    @Override
    public long getHeaderId(int position) {
        // A city's header id is the char code of its firstLetter's first character, so "B" gives
        // 66, and adjacent cities with the same first character share a header. The head row
        // returns -1. Every city needs a non-empty firstLetter, because charAt(0) is taken.
        return getItemViewType(position) == HEAD ? -1 : mData.get(position -
                1).getFirstLetter().charAt(0);
    }

    @Override
    public StickHeaderViewHolder onCreateHeaderViewHolder(
            ViewGroup parent) {
        return new StickHeaderViewHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.item_single_head_textview,
                        parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(StickHeaderViewHolder holder,
                                       int position) {
        // The header shows the whole firstLetter string, though the grouping id uses only its
        // first character.
        holder.tvTitle.setText(mData.get(position - 1).getFirstLetter());
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the head row. For example, 20 cities give 21 items.
        return mData.size() + 1;
    }

    public class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView city_tv;
        private int clickPosition;

        public CityViewHolder(View itemView) {
            super(itemView);
            city_tv = (TextView) itemView.findViewById(R.id.city_tv);
        }

        public void bind(int position) {
            city_tv.setOnClickListener(this);
            clickPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }
        }
    }

    public class StickHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView            tvTitle;

        public StickHeaderViewHolder(View convertView) {
            super(convertView);
            // The header layout reuses the city_tv id for its title view.
            tvTitle = (TextView) convertView.findViewById(R.id.city_tv);
        }
    }
}
