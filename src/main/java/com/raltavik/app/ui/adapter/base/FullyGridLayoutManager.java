package com.raltavik.app.ui.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 放在 ScrollView 里、高度 wrap_content 的网格用：按全部行的大小测量，所有格子都显示出来
 * （由 RecyclerView 的自动测量完成）。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
