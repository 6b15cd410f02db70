package com.raltavik.app.ui.adapter.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 上拉加载：一次滑动停下时，最后一行已经露出且没有在下拉刷新，就调用 loadMore。
 * refreshLayout 可以为 null。
 */
public abstract class OnRecyclerScrollListener extends RecyclerView.OnScrollListener {

    private final RecyclerView.Adapter adapter;
    private final SwipeRefreshLayout refreshLayout;
    private final LinearLayoutManager layoutManager;

    public OnRecyclerScrollListener(RecyclerView.Adapter adapter, SwipeRefreshLayout refreshLayout,
                                    LinearLayoutManager layoutManager) {
        this.adapter = adapter;
        this.refreshLayout = refreshLayout;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            return;
        }
        int count = adapter.getItemCount();
        if (count > 0 && layoutManager.findLastVisibleItemPosition() == count - 1) {
            loadMore();
        }
    }

    public abstract void loadMore();
}
