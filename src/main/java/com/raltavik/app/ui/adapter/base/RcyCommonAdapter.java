/*
 * Holds the list shown in a RecyclerView. When load more is on, it appends one footer row whose
 * position equals mDatas.size(). Subclasses supply per-position layouts and binding. refresh
 * replaces all data and clears loadFinish; loadMore appends a page or marks the end, and the
 * footer text follows loadFinish.
 */
package com.raltavik.app.ui.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavik.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 的通用适配器。子类按位置给出布局（getmLayoutId）并在 convert 中填数据。
 * 布局 id 用作 viewType，同一布局的行互相复用。
 * 打开加载更多（isOpenLoadMore）且有数据时，列表末尾多一行 item_list_footer：
 * 加载中显示进度，loadMore 收到空页后显示"没有更多了"，isLoadFinish 变为 true，直到下次 refresh。
 */
public abstract class RcyCommonAdapter<T> extends RecyclerView.Adapter<RcyViewHolder> {

    /**
     * The footer's layout id doubles as its view type, just as data rows use their layout id, so
     * onCreateViewHolder inflates it directly.
     */
    private static final int TYPE_FOOTER = R.layout.item_list_footer;

    protected Context mContext;
    protected List<T> mDatas;
    private final boolean isOpenLoadMore;
    private boolean loadFinish;

    public RcyCommonAdapter(Context context, List<T> datas, boolean isOpenLoadMore, RecyclerView rcyView) {
        this.mContext = context;
        this.mDatas = datas;
        this.isOpenLoadMore = isOpenLoadMore;
    }

    /** 把数据填到 holder 的控件上 */
    public abstract void convert(RcyViewHolder holder, T t);

    /** 第 position 行的布局 */
    public abstract int getmLayoutId(int position);

    /** 点击第 position 行 */
    public void onItemClickListener(int position) {
    }

    /** 长按第 position 行 */
    public void onItemLongClickListener(int position) {
    }

    public List<T> getmDatas() {
        return mDatas;
    }

    public boolean isLoadFinish() {
        return loadFinish;
    }

    /** 用 list 替换全部数据（list 可以就是 getmDatas() 本身） */
    public void refresh(List<T> list) {
        // Copying first matters when list is mDatas itself: clearing would otherwise empty the
        // source before addAll reads it.
        List<T> copy = new ArrayList<>(list);
        mDatas.clear();
        mDatas.addAll(copy);
        loadFinish = false;
        notifyDataSetChanged();
    }

    /** 在末尾追加一页；空页表示已经全部加载 */
    public void loadMore(List<T> list) {
        if (list.isEmpty()) {
            loadFinish = true;
        } else {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void removeItem(T t) {
        int index = mDatas.indexOf(t);
        if (index >= 0) {
            mDatas.remove(index);
            notifyItemRemoved(index);
            // Rebinds every row from index to the end, footer included. For example, removing
            // index 2 of 10 rows with a footer rebinds positions 2 to 9.
            notifyItemRangeChanged(index, getItemCount() - index);
        }
    }

    private boolean hasFooter() {
        // An empty list gets no footer, so an empty first page shows no loading row.
        return isOpenLoadMore && !mDatas.isEmpty();
    }

    private boolean isFooter(int position) {
        return hasFooter() && position == mDatas.size();
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : getmLayoutId(position);
    }

    @Override
    public RcyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RcyViewHolder holder = new RcyViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION occurs while the holder's row is being removed or before layout
                // catches up. Such taps, and footer taps, are ignored.
                if (pos != RecyclerView.NO_POSITION && !isFooter(pos)) {
                    onItemClickListener(pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && !isFooter(pos)) {
                    onItemLongClickListener(pos);
                }
                // Returning true consumes the long press, so no click follows it, even on the
                // footer.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RcyViewHolder holder, int position) {
        if (isFooter(position)) {
            TextView tvLoadMore = holder.getView(R.id.tv_item_footer_load_more);
            View pbLoading = holder.getView(R.id.pb_item_footer_loading);
            // Shows progress until an empty page has been passed to loadMore, then shows only the
            // end text.
            tvLoadMore.setText(loadFinish ? "没有更多了" : "正在加载...");
            pbLoading.setVisibility(loadFinish ? View.GONE : View.VISIBLE);
        } else {
            convert(holder, mDatas.get(position));
        }
    }

    /** 网格布局中，底部加载行占满一整行 */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The lookup is installed only if the layout manager is already set when the adapter is
        // attached; a manager set later keeps its own span for the footer.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (isOpenLoadMore && manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer spans the whole row, e.g. 3 of 3 columns. Every other position
                    // keeps the span from the lookup that was in place before.
                    return isFooter(position) ? grid.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }
}
