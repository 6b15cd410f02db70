/*
 * View holder for RecyclerView rows. It finds each child view by id once and serves later lookups
 * of that id from a SparseArray.
 */
package com.raltavik.app.ui.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * RecyclerView 的通用 ViewHolder，按 id 查找并缓存子控件。
 */
public class RcyViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public RcyViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so the caller's type must match the view with that id.
        return (V) view;
    }
}
