/*
 * Draws a filled red circle as a small view. It measures to 8dp unless the parent fixes the size,
 * and the circle fits the shorter side, centred.
 */
package com.raltavik.app.ui.widghts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 小红点（未读提示），通过setVisibility显示/隐藏
 */
public class RedPoint extends View {
    private Paint paint;

    public RedPoint(Context context) {
        super(context);
        init();
    }

    public RedPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedPoint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * One anti-aliased fill paint is built by every constructor and reused by each draw.
     */
    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gives an 8dp dot.
        int size = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        // resolveSize keeps the 8dp size unless the parent demands an exact size or caps it lower.
        // At density 2.0, size is (int) 16.5 = 16 pixels.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the shorter side keeps the circle inside a non-square view. For example, a 20 by 12
        // pixel view gives radius 6, centred at (10, 6).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
