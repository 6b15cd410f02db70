/*
 * Carries one user entry as text fields read through getters only. Numbers such as popularity and
 * money are strings, and online holds "1" or "0" as text, not a boolean.
 */
package com.raltavik.app.ui.model;

/**
 * 用户列表（首页城市列表、搜索结果）中的一项。
 */
public class UserListBean {

    /**
     * Identifies the user.
     */
    private String guid;
    private String nickName;
    private String avatar;

    /**
     * 人气值
     */
    private String popularity;
    /**
     * Name of the skill shown with the entry.
     */
    private String skillName;

    /**
     * 价格（约币）
     */
    private String money;

    /**
     * 是否在线 "1" 在线 "0" 离线
     */
    private String online;

    public String getGuid() {
        return guid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPopularity() {
        return popularity;
    }

    public String getSkillName() {
        return skillName;
    }

    public String getMoney() {
        return money;
    }

    public String getOnline() {
        return online;
    }
}
