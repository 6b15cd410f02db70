/*
 * Pairs a rule number with the popularity it adds, both kept as text as received.
 */
package com.raltavik.app.ui.model;

/**
 * 人气规则：id 为规则编号（"1" 上传照片，"2" 上传技能视频，评价状态等），popularity 为增加的人气值。
 */
public class PopularityRule {

    private String id;

    /**
     * 人气值
     */
    private String popularity;

    public String getId() {
        return id;
    }

    public String getPopularity() {
        return popularity;
    }
}
