/*
 * Ties one inflated ListView/GridView row to a holder through the row's tag, so a recycled row
 * brings back its holder and cached child views. get creates a holder and inflates layoutId only
 * when there is no row to reuse. getView caches findViewById results per id.
 */
package com.raltavik.app.ui.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ListView/GridView 的通用 ViewHolder，挂在行视图的 tag 上，按 id 查找并缓存子控件。
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /** convertView 为 null 时新建一行，否则复用它的 ViewHolder */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // Every row passed back must have been made here, so its tag is a ViewHolder for the same
        // layout.
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
