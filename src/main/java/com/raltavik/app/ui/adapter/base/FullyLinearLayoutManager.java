package com.raltavik.app.ui.adapter.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * 放在 ScrollView 里、高度 wrap_content 的列表用：按全部行的大小测量，所有行都显示出来。
 * ScrollView 给的 UNSPECIFIED 高度带着一个尺寸提示（Android 6 起），按它布局只会摆出提示内的行；
 * 这里在 UNSPECIFIED 时报告高度 0，自动测量就摆出全部行，再按它们的大小测量。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public int getHeight() {
        return getHeightMode() == View.MeasureSpec.UNSPECIFIED ? 0 : super.getHeight();
    }
}
