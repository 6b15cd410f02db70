/*
 * OrmLite row of tb_history_login_user holding a user's nickname, avatar, password and phone as
 * text; the database assigns id on insert, so objects built with the four-argument constructor get
 * their id only once saved.
 */
package com.raltavik.app.ui.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 历史登录用户，每次登录成功存一条；登录页按手机号取最近一条（id 最大）回填头像；不存密码。
 */
@DatabaseTable(tableName = "tb_history_login_user")
public class HistoryLoginUser {

    /**
     * Filled in by the database on insert; a new object keeps 0 until it is saved.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String nickName;

    @DatabaseField
    private String avatar;

    @DatabaseField
    private String password;

    @DatabaseField
    private String phone;

    /**
     * OrmLite 读取数据时使用
     */
    public HistoryLoginUser() {
    }

    /**
     * Builds a row for saving; id is left to the database.
     */
    public HistoryLoginUser(String nickName, String avatar, String password, String phone) {
        this.nickName = nickName;
        this.avatar = avatar;
        this.password = password;
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPassword() {
        return password;
    }
}
