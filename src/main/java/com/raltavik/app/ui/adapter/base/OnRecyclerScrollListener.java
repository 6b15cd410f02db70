/*
 * The asked flag records whether loadMore was already requested for the current data. It is set
 * when a request fires and cleared by a full data change or a new drag, so each idle stop or
 * layout pass at the end of the list triggers at most one request.
 */
package com.raltavik.app.ui.adapter.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 上拉加载：一次滑动停下时，或者一次布局改变了显示的行后（RecyclerView 这时调用 onScrolled(0, 0)），最后一行已经露出且
 * 没有在下拉刷新，就调用 loadMore；这样不满一屏、滑不动的列表也会要下一页。数据变化（notifyDataSetChanged）或再次拖动之前
 * 只要一次。
 * refreshLayout 可以为 null。
 */
public abstract class OnRecyclerScrollListener extends RecyclerView.OnScrollListener {

    private final RecyclerView.Adapter adapter;
    private final SwipeRefreshLayout refreshLayout;
    private final LinearLayoutManager layoutManager;
    private boolean asked;

    public OnRecyclerScrollListener(RecyclerView.Adapter adapter, SwipeRefreshLayout refreshLayout,
                                    LinearLayoutManager layoutManager) {
        this.adapter = adapter;
        this.refreshLayout = refreshLayout;
        this.layoutManager = layoutManager;
        // Only onChanged clears the flag. Range notifications such as notifyItemInserted leave it
        // set, so a page added that way allows no further request until the next drag.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                asked = false;
            }
        });
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            asked = false;
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            loadMoreAtEnd();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dx == 0 && dy == 0) {
            loadMoreAtEnd();
        }
    }

    private void loadMoreAtEnd() {
        if (asked || (refreshLayout != null && refreshLayout.isRefreshing())) {
            return;
        }
        int count = adapter.getItemCount();
        // With 20 rows, for example, the request fires only when row 19 is at least partly
        // visible; an empty adapter never asks.
        if (count > 0 && layoutManager.findLastVisibleItemPosition() == count - 1) {
            asked = true;
            loadMore();
        }
    }

    public abstract void loadMore();
}
