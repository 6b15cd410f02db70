/*
 * Body with one msgRemind string for the reminder setting.
 */
package com.http.model.request;

/**
 * 设置消息提醒
 */
public class SetMsgRemindReqDto extends BasePostParam {

    private String msgRemind;

    public void setMsgRemind(String msgRemind) {
        this.msgRemind = msgRemind;
    }
}
