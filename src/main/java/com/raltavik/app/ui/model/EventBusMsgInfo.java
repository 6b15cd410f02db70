package com.raltavik.app.ui.model;

/**
 * EventBus message. Type 1108 asks for a red dot on the tab whose radio button id is code.
 */
public class EventBusMsgInfo {

    /**
     * 最近一条推送的新鲜事提醒，新鲜事列表头部显示后置空
     */
    public static PushNewBean pushNew;

    private int type;

    private int code;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
