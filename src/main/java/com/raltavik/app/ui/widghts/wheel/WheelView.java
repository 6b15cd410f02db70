/*
 * Draws a vertical picker that shows visibleItems rows from an adapter and keeps the selected row
 * centred between two lines or under a drawable. The user can drag, fling and tap it. Touches go
 * through a GestureDetector: drags and flings feed pixel deltas to doScroll, which keeps a sub-row
 * offset and turns each whole row passed into a change of currentItem, firing the changed
 * listeners. Flings and the final alignment share one Scroller, stepped by a runnable posted on
 * each animation frame. When a fling ends, justify scrolls the leftover offset to zero, and then
 * the scroll listeners hear that scrolling has finished.
 */
package com.raltavik.app.ui.widghts.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.raltavik.app.ui.widghts.wheel.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：显示visibleItems行，中间一行为当前项，可拖动/惯性滑动，停止时对齐到最近的一项
 */
public class WheelView extends View {
    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * Length of the alignment animation in milliseconds.
     */
    private static final int SCROLLING_DURATION = 400;
    /**
     * An offset of at most this many pixels is snapped to zero at once instead of animated.
     */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Cached row height, 0 until measured; it is reset whenever the adapter changes.
     */
    private int itemHeight = 0;
    /**
     * Pixel offset of the rows from their resting place; positive moves them down, towards the
     * earlier items.
     */
    private int scrollingOffset;
    /**
     * True from the first drag or fling until finishScrolling. It makes the started and finished
     * callbacks fire once per gesture, and taps are ignored while it is set.
     */
    private boolean isScrollingPerformed;
    /**
     * Item view reused for drawing every row.
     */
    private View recycledItem;

    private Drawable centerDrawable;
    private Paint centerLinePaint;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * Scroller position at the previous animation step; each step scrolls by the difference.
     */
    private int lastScrollY;
    /**
     * Set once the alignment scroll has started, so the end of that Scroller run finishes
     * scrolling instead of aligning again.
     */
    private boolean justifying;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<>();

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    private void initData(Context context) {
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        centerLinePaint = new Paint();
        centerLinePaint.setColor(0xFFCCCCCC);
        centerLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // The reused row view came from the old adapter, and the cached height was measured from
        // it, so both are dropped.
        recycledItem = null;
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项；超出范围的index被忽略，改变时通知OnWheelChangedListener
     */
    public void setCurrentItem(int index) {
        // Calls made before an adapter with items is set are silently ignored.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        if (index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // The new item is drawn at its resting place. doScroll depends on this reset and puts
            // its own offset back after the call.
            scrollingOffset = 0;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /**
     * 滚轮背景
     */
    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /**
     * 中间选中行上绘制的图片（替代默认的两条分隔线）
     */
    public void setWheelForeground(int resource) {
        centerDrawable = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    /**
     * 上下两端的渐变阴影，由外向内：start, middle, end
     */
    public void setShadowColor(int start, int middle, int end) {
        int[] colors = new int[]{start, middle, end};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    private int getItemHeight() {
        // Measures item 0 once and caches the result; every row is taken to be that tall.
        if (itemHeight != 0) {
            return itemHeight;
        }
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            View item = viewAdapter.getItem(0, recycledItem, null);
            if (item != null) {
                recycledItem = item;
                item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = item.getMeasuredHeight();
                if (itemHeight != 0) {
                    return itemHeight;
                }
            }
        }
        // Falls back to 40dp without caching it, so a later call measures again once the adapter
        // has items.
        return (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        if (viewAdapter != null) {
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Every item is measured to find the widest, so this work grows with the item count.
            for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
                View item = viewAdapter.getItem(i, recycledItem, null);
                if (item != null) {
                    recycledItem = item;
                    item.measure(unspecified, unspecified);
                    maxWidth = Math.max(maxWidth, item.getMeasuredWidth());
                }
            }
        }
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Height is the row height times visibleItems, plus padding. For example, 5 rows of 60px
        // with 10px padding top and bottom gives 320.
        int height = resolveSize(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            drawItems(canvas);
            drawCenterRect(canvas);
        }
        // Shadows are drawn even without items, and they are drawn on top of the rows.
        drawShadows(canvas);
    }

    private void drawItems(Canvas canvas) {
        int h = getItemHeight();
        int count = viewAdapter.getItemsCount();
        // Top of the current row: centred in the view, then moved by the drag offset. With a view
        // height of 300, rows of 60 and an offset of 20, it is 140.
        int centerTop = (getHeight() - h) / 2 + scrollingOffset;
        // One extra row on each side fills the edge a drag uncovers. With 5 visible rows, half is
        // 3, so up to 7 rows are drawn.
        int half = visibleItems / 2 + 1;
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            // Every row re-binds the single recycled view, which is measured, laid out and drawn
            // at its translated place before the next row reuses it.
            View item = viewAdapter.getItem(i, recycledItem, null);
            if (item == null) {
                continue;
            }
            recycledItem = item;
            item.measure(widthSpec, heightSpec);
            item.layout(0, 0, getWidth(), h);
            canvas.save();
            canvas.translate(0, centerTop + (i - currentItem) * h);
            item.draw(canvas);
            canvas.restore();
        }
    }

    private void drawCenterRect(Canvas canvas) {
        int h = getItemHeight();
        // The selection frame ignores scrollingOffset, so the rows move under a fixed centre.
        int top = (getHeight() - h) / 2;
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, top, getWidth(), top + h);
            centerDrawable.draw(canvas);
        } else {
            canvas.drawLine(0, top, getWidth(), top, centerLinePaint);
            canvas.drawLine(0, top + h, getWidth(), top + h, centerLinePaint);
        }
    }

    private void drawShadows(Canvas canvas) {
        // Only setShadowColor creates the shadows, and it always creates both together, so
        // checking one is enough.
        if (topShadow == null) {
            return;
        }
        // Each shadow covers one and a half rows from its edge.
        int height = (int) (1.5 * getItemHeight());
        topShadow.setBounds(0, 0, getWidth(), height);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when the wheel is disabled, so they never reach the views
        // behind it.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // An up event the detector did not consume, as at the end of a plain drag or a tap, aligns
        // the wheel. A fling consumes its up event and aligns later from the animation.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any fling or alignment in progress and leaves the offset where it
            // is.
            scroller.forceFinished(true);
            removeCallbacks(animation);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the old position minus the new one, so it is negated: dragging down
            // 10px gives a delta of +10, which moves the rows down.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            justifying = false;
            startScrolling();
            // Flings from 0 with the negated velocity, so that, as with a drag, downward motion
            // lowers the Scroller's position and gives positive deltas. The range is unbounded;
            // doScroll stops the fling at either end.
            scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            postOnAnimation(animation);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (!isScrollingPerformed) {
                int h = getItemHeight();
                // Measures the distance from the centre and pushes it half a row away from zero,
                // so the division rounds to the nearest row. With rows of 60, a tap 80px below
                // centre gives (80 + 30) / 60 = 1, the next item.
                int distance = (int) e.getY() - getHeight() / 2;
                if (distance > 0) {
                    distance += h / 2;
                } else {
                    distance -= h / 2;
                }
                int items = distance / h;
                int index = currentItem + items;
                // A tap on the centre row, or beyond the first or last item, calls no listener.
                if (items != 0 && index >= 0 && index < viewAdapter.getItemsCount()) {
                    for (OnWheelClickedListener listener : clickingListeners) {
                        listener.onItemClicked(WheelView.this, index);
                    }
                }
            }
            // Not consumed, so the up event still aligns the wheel.
            return false;
        }
    };

    /**
     * Moves the rows by delta pixels, turning every whole row passed into a change of the
     * current item.
     */
    private void doScroll(int delta) {
        int itemCount = viewAdapter.getItemsCount();
        if (itemCount == 0) {
            return;
        }
        scrollingOffset += delta;
        int h = getItemHeight();
        // Counts whole rows passed. Integer division truncates toward zero, so an offset of -130
        // with rows of 60 gives -2.
        int count = scrollingOffset / h;
        int pos = currentItem - count;
        // A remainder counts as one more row only past half a row. For example, with offset 100
        // and rows of 60, count is 1 and fixPos is 40, so the item moves back two rows and the
        // offset becomes -20.
        int fixPos = scrollingOffset % h;
        if (Math.abs(fixPos) <= h / 2) {
            fixPos = 0;
        }
        // At either end, count is set to the rows actually moved, so the rest of the offset
        // remains and is then clamped.
        if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
        } else if (pos > 0 && fixPos > 0) {
            pos--;
            count++;
        } else if (pos < itemCount - 1 && fixPos < 0) {
            pos++;
            count--;
        }
        // setCurrentItem clears scrollingOffset, so the offset is saved here and the row change is
        // subtracted afterwards.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        scrollingOffset = offset - count * h;
        // At either end the rows may be pulled at most half a row past the last item.
        int limit = h / 2;
        // Reaching the limit also stops a fling, so it does not keep pushing against the end.
        if (scrollingOffset > limit) {
            scrollingOffset = limit;
            scroller.forceFinished(true);
        } else if (scrollingOffset < -limit) {
            scrollingOffset = -limit;
            scroller.forceFinished(true);
        }
        invalidate();
    }

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset returns false once the run is over.
            boolean more = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (!justifying) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    /**
     * Scrolls the rest of the offset away, so the nearest item rests in the centre.
     */
    private void justify() {
        justifying = true;
        lastScrollY = 0;
        if (Math.abs(scrollingOffset) > MIN_DELTA_FOR_SCROLLING) {
            // Scrolls by the whole offset. currY runs from 0 to the offset, so the deltas add up
            // to minus the offset and bring it back to 0; for an offset of 25 they sum to -25.
            scroller.startScroll(0, 0, 0, scrollingOffset, SCROLLING_DURATION);
            postOnAnimation(animation);
        } else {
            // A leftover of one pixel or less is cleared at once.
            scrollingOffset = 0;
            finishScrolling();
        }
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        // Redraws even when no scroll was running, so the cleared offset shows.
        invalidate();
    }
}
