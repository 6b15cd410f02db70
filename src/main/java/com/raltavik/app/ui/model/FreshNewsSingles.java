/*
 * Holds one post: author nickname, avatar and guid, creation time, id, text content, a picture
 * list with its count, praise and comment counts kept as strings, and an int source type. Only the
 * avatar has a setter; every other field is read-only here.
 */
package com.raltavik.app.ui.model;

import java.util.ArrayList;
import java.util.List;

public class FreshNewsSingles {

    private String nickName;
    private long createTime;
    private String avatar;
    /**
     * Starts as an empty list, so getPics on a constructed object returns a list, not null.
     */
    private List<String> pics = new ArrayList<>();
    private int sourceType;
    private long id;
    private String praises;
    private String picCount;
    private String content;
    private String comments;
    private long guid;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getGuid() {
        return guid;
    }

    public long getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPicCount() {
        return picCount;
    }

    public List<String> getPics() {
        return pics;
    }

    public String getPraises() {
        return praises;
    }

    public int getSourceType() {
        return sourceType;
    }
}
