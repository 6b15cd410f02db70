/*
 * ORMLite-mapped row in tb_ease_user linking a chat account name to a nickname and avatar for
 * display.
 */
package com.raltavik.app.ui.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 聊天对象的昵称和头像，按环信账号（username）保存，供聊天界面显示。
 */
@DatabaseTable(tableName = "tb_ease_user")
public class EaseUserBean {

    /**
     * ORMLite assigns this key on insert; it has no accessor here.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * 环信账号
     */
    @DatabaseField
    private String username;

    @DatabaseField
    private String nickName;

    @DatabaseField
    private String avatar;

    /**
     * These annotations declare no uniqueness on username.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
