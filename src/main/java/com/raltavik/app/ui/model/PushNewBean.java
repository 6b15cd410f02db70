/*
 * One type serves both uses, so which getters carry data depends on the payload that filled it.
 * All values, including counts and times, are text.
 */
package com.raltavik.app.ui.model;

/**
 * 新鲜事提醒。作为 pushFreshNewsModel 时给出最新一条提醒的用户头像和新提醒条数；
 * 作为提醒列表（freshNewsMsgList）的一项时是一次点赞或评论：fnid 为动态 id，content 为评论内容
 * （点赞时为空），createTime 为毫秒。
 */
public class PushNewBean {

    /**
     * 点赞或评论的用户头像路径
     */
    private String userAvatar;

    /**
     * 点赞或评论的用户昵称
     */
    private String nickName;

    /**
     * 新提醒条数
     */
    private String count;

    private String fnid;

    private String content;

    private String createTime;

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Text, so callers parse it before comparing it with zero.
     */
    public String getCount() {
        return count;
    }

    public String getFnid() {
        return fnid;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
