package com.raltavik.app.ui.adapter.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 放在 ScrollView 里、高度 wrap_content 的列表用：按全部行的大小测量，所有行都显示出来
 * （由 RecyclerView 的自动测量完成）。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
