/*
 * Builds a banner that pages through added views in a ViewPager, with a row of dots laid over the
 * bottom edge to mark the current page. Pages live in one list that feeds both the pager adapter
 * and the dot row. Adding or clearing pages rebuilds the dots, and each page change recolours
 * them. A Handler reposts one runnable that advances the pager and loops back to the first page,
 * until stopPlay is called or the view is detached from the window.
 */
package com.raltavik.app.ui.widghts.SlidingPlayView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：可自动轮播的View（广告条、欢迎页），底部带页码导航点
 */
public class AbSlidingPlayView extends LinearLayout {
    private Context context;
    private AbInnerViewPager mViewPager;
    /**
     * 导航点的容器
     */
    public LinearLayout mNavLayoutParent;
    /**
     * Holds one dot view per page in page order, so dot j belongs to page j.
     */
    private LinearLayout mNavLayout;
    /**
     * Pages in order; the adapter, the dot row and the click listeners all index into this list.
     */
    private final List<View> mListViews = new ArrayList<>();
    private AbViewPagerAdapter mAbViewPagerAdapter;
    private AbOnItemClickListener mOnItemClickListener;
    private final Handler handler = new Handler();
    /**
     * Gates the play runnable: once this is false, a pending run returns without reposting itself.
     */
    private boolean play = false;
    private int playDelay;

    /**
     * 条目点击监听
     */
    public interface AbOnItemClickListener {
        void onClick(int position);
    }

    public AbSlidingPlayView(Context context) {
        super(context);
        initView(context);
    }

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        FrameLayout frame = new FrameLayout(context);
        mViewPager = new AbInnerViewPager(context);
        // FragmentActivity state saving needs a unique id on the pager.
        mViewPager.setId(View.generateViewId());
        frame.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mNavLayoutParent = new LinearLayout(context);
        int padding = dp(5);
        mNavLayoutParent.setPadding(padding, padding, padding, padding);
        mNavLayout = new LinearLayout(context);
        mNavLayout.setOrientation(HORIZONTAL);
        mNavLayoutParent.addView(mNavLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams navParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        frame.addView(mNavLayoutParent, navParams);
        // Calls super.addView because this class overrides addView to add pages instead. The frame
        // stacks the dot row over the bottom of the pager.
        super.addView(frame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mAbViewPagerAdapter = new AbViewPagerAdapter();
        mViewPager.setAdapter(mAbViewPagerAdapter);
        // Each page change recolours the dots to follow the new current page.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                makesurePosition();
            }
        });
    }

    /**
     * Rounds dp to the nearest pixel; at density 3.0, dp(7) is (int) 21.5 = 21.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 添加一页
     */
    @Override
    public void addView(View view) {
        // The view goes only into the page list, not into this layout; the adapter attaches it to
        // the pager when that page is needed.
        mListViews.add(view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is looked up at tap time, so it stays correct after pages are
                    // cleared and re-added. indexOf returns the first match, or -1 once the view
                    // is no longer in the list.
                    mOnItemClickListener.onClick(mListViews.indexOf(v));
                }
            }
        });
        // The adapter is told first so the pager sees the new count; then the dot row is rebuilt
        // to match the list.
        mAbViewPagerAdapter.notifyDataSetChanged();
        createIndex();
    }

    /**
     * 删除所有页
     */
    @Override
    public void removeAllViews() {
        // Clearing the list also empties the pager, because getItemPosition returns POSITION_NONE
        // and notifyDataSetChanged then drops every attached page.
        mListViews.clear();
        mAbViewPagerAdapter.notifyDataSetChanged();
        createIndex();
    }

    /**
     * 重建导航点
     */
    private void createIndex() {
        // The row is rebuilt from scratch, so the number of dots always equals the number of
        // pages; with no pages it stays empty.
        mNavLayout.removeAllViews();
        int size = dp(7);
        for (int j = 0; j < mListViews.size(); j++) {
            View point = new View(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(dp(3), 0, dp(3), 0);
            mNavLayout.addView(point, lp);
        }
        // New dots have no background yet, so they are coloured right away.
        makesurePosition();
    }

    /**
     * 当前页的导航点为白色，其余为半透明
     */
    private void makesurePosition() {
        int position = mViewPager.getCurrentItem();
        for (int j = 0; j < mNavLayout.getChildCount(); j++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Each dot gets its own fresh oval drawable: opaque white for the current page and
            // translucent white for the rest.
            dot.setColor(j == position ? Color.WHITE : Color.parseColor("#80ffffff"));
            mNavLayout.getChildAt(j).setBackgroundDrawable(dot);
        }
    }

    /**
     * 设置导航点的水平位置，如Gravity.CENTER
     */
    public void setNavHorizontalGravity(int horizontalGravity) {
        mNavLayoutParent.setGravity(horizontalGravity);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setOnItemClickListener(AbOnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 开始自动轮播，每delay毫秒翻一页，最后一页之后回到第一页
     */
    public void startPlay(int delay) {
        // Any pending run is removed first, so calling startPlay twice never leaves two loops
        // running. The new delay applies to the next step and every later one.
        playDelay = delay;
        play = true;
        handler.removeCallbacks(playRunnable);
        handler.postDelayed(playRunnable, playDelay);
    }

    public void stopPlay() {
        play = false;
        handler.removeCallbacks(playRunnable);
    }

    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            if (!play) {
                return;
            }
            int count = mListViews.size();
            if (count > 0) {
                // Wraps around with modulo: with 3 pages, moving on from page 2 gives (2 + 1) % 3
                // = 0.
                int next = (mViewPager.getCurrentItem() + 1) % count;
                // Scrolls smoothly when moving forward, but jumps without animation when wrapping
                // back to page 0.
                mViewPager.setCurrentItem(next, next != 0);
            }
            // Reposts even when there are no pages, so pages added later start playing without
            // another startPlay.
            handler.postDelayed(this, playDelay);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // A detached banner stops playing, so the handler no longer holds the screen.
        stopPlay();
        super.onDetachedFromWindow();
    }

    private class AbViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns each page view as its own key, so identity is enough to
            // match them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mListViews.get(position);
            // A page may still be attached to a parent, and ViewGroup.addView rejects a child that
            // already has one, so the page is detached first.
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after removeAllViews, so every old page is dropped.
            return POSITION_NONE;
        }
    }
}
