package com.raltavik.app.ui.widghts.StickLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 个人资料页的滑动容器：内容比屏幕高时可上下拖动、惯性滑动。
 * Like ScrollView it holds one direct child, usually a vertical LinearLayout with the sections.
 */
public class SlidingLayout extends ScrollView {

    public SlidingLayout(Context context) {
        super(context);
        setFillViewport(true);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The content always fills at least the whole container.
        setFillViewport(true);
    }

    public SlidingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
    }
}
