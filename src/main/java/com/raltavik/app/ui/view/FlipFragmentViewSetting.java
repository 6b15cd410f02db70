/*
 * Collects page titles and fragments in two parallel lists, plus three colours, which
 * FlipFragmentView reads when building and recolouring its titles and strips. addPage appends to
 * both lists together, so index i of each describes the same page. The view reads the colours on
 * every recolour, so a change made through a setter shows at the next page change.
 */
package com.raltavik.app.ui.view;

import android.graphics.Color;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * FlipFragmentView的配置：各页的标题和Fragment，以及标题与下划线的颜色
 */
public class FlipFragmentViewSetting implements BaseViewSetting {
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private int bgLineColor = Color.parseColor("#f65597");
    private int titleCheckTextColor = Color.parseColor("#f65597");
    private int titleUnCheckTextColor = Color.parseColor("#7d7d7d");

    /**
     * 按顺序添加一页，添加的顺序就是页的位置
     */
    public void addPage(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes the setting.
     */
    public List<String> getTitles() {
        return titles;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * Used only for the strip under the selected title; the other strips are transparent.
     */
    public int getBgLineColor() {
        return bgLineColor;
    }

    /**
     * 选中标题下方横线的颜色
     */
    public void setBgLineColor(int bgLineColor) {
        this.bgLineColor = bgLineColor;
    }

    public int getTitleCheckTextColor() {
        return titleCheckTextColor;
    }

    public void setTitleCheckTextColor(int titleCheckTextColor) {
        this.titleCheckTextColor = titleCheckTextColor;
    }

    public int getTitleUnCheckTextColor() {
        return titleUnCheckTextColor;
    }

    public void setTitleUnCheckTextColor(int titleUnCheckTextColor) {
        this.titleUnCheckTextColor = titleUnCheckTextColor;
    }
}
