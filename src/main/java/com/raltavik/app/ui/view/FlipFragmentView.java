/*
 * Builds a vertical stack of three rows in code: a 44dp row of equal-width titles, a 2dp row of
 * indicator strips aligned under them, and a ViewPager that fills the remaining height.
 * setViewSettingAndShow creates one title and one strip per page from the setting, gives the
 * fragments to the pager's adapter and selects page 0. After that, a title tap moves the pager,
 * and a page change recolours titles and strips through updateTitles, so the setting's lists and
 * the views must keep the same order and size. The hosting context must be a FragmentActivity,
 * because the adapter takes its support fragment manager.
 */
package com.raltavik.app.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavik.app.ui.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部标题栏 + 可左右滑动的Fragment页面；点击标题切换页面，滑动页面时标题跟随选中
 */
public class FlipFragmentView extends LinearLayout {
    private LinearLayout titleLayout;
    private LinearLayout lineLayout;
    private ViewPager viewPager;
    private FlipFragmentViewSetting setting;
    /**
     * Title views in page order; index i matches child i of lineLayout and page i of the pager.
     */
    private final List<TextView> titleViews = new ArrayList<>();

    public FlipFragmentView(Context context) {
        super(context);
        init(context);
    }

    public FlipFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(HORIZONTAL);
        addView(titleLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        lineLayout = new LinearLayout(context);
        lineLayout.setOrientation(HORIZONTAL);
        addView(lineLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(2)));
        viewPager = new ViewPager(context);
        // The fragment manager finds the pages' container by this id.
        viewPager.setId(View.generateViewId());
        // Height 0 with weight 1 gives the pager whatever is left after the two fixed rows.
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Converts dp to pixels, rounding to nearest: 2dp at density 1.75 is 3.5, plus 0.5 makes 4.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按配置建立标题和页面并显示第一页
     */
    public void setViewSettingAndShow(FlipFragmentViewSetting setting) {
        this.setting = setting;
        // Clearing first lets a new setting replace the old titles and strips instead of adding to
        // them.
        titleLayout.removeAllViews();
        lineLayout.removeAllViews();
        titleViews.clear();
        List<String> titles = setting.getTitles();
        for (int i = 0; i < titles.size(); i++) {
            // Copied to a final local so each click listener keeps its own page index.
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            titleLayout.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            titleViews.add(title);
            // Strips share their row by weight like the titles, so strip i sits right under title
            // i.
            lineLayout.addView(new View(getContext()), new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps every other page alive beside the current one, so 4 pages give a limit of 3; the
        // floor of 1 matches ViewPager's minimum for one or two pages.
        viewPager.setOffscreenPageLimit(Math.max(1, titles.size() - 1));
        // The cast throws ClassCastException if the view lives in a context that is not a
        // FragmentActivity.
        viewPager.setAdapter(new MyFragmentPagerAdapter(
                ((FragmentActivity) getContext()).getSupportFragmentManager(), setting.getFragments()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitles(position);
            }
        });
        viewPager.setCurrentItem(0);
        // Colours the first title and strip right away instead of waiting for a page-change
        // callback.
        updateTitles(0);
    }

    /**
     * Gives the selected title the check colour and its strip the line colour; every other title
     * gets the uncheck colour and a transparent strip.
     */
    private void updateTitles(int selected) {
        for (int i = 0; i < titleViews.size(); i++) {
            boolean checked = i == selected;
            titleViews.get(i).setTextColor(checked ? setting.getTitleCheckTextColor() : setting.getTitleUnCheckTextColor());
            lineLayout.getChildAt(i).setBackgroundColor(checked ? setting.getBgLineColor() : Color.TRANSPARENT);
        }
    }

    /**
     * 当前选中页的位置，如 "0"
     */
    public String getPageSelectedPosition() {
        return String.valueOf(viewPager.getCurrentItem());
    }
}
