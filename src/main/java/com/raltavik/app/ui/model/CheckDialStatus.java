package com.raltavik.app.ui.model;

/**
 * Billing state of a running paid call, stored as JSON under TB_CHECK_DIAL so that a minute count
 * not yet reported to the server is sent again on the next launch. cTime is the number of minutes.
 */
public class CheckDialStatus {

    /**
     * 通话id
     */
    private String cId;

    /**
     * 通话分钟数
     */
    private String cTime;

    /**
     * 是否回拨：true 时通过 respondBack 上报，false 时通过 callBack 上报
     */
    private boolean callBack;

    /**
     * 是否已上报
     */
    private boolean hasSend;

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public boolean isCallBack() {
        return callBack;
    }

    public void setCallBack(boolean callBack) {
        this.callBack = callBack;
    }

    public boolean isHasSend() {
        return hasSend;
    }

    public void setHasSend(boolean hasSend) {
        this.hasSend = hasSend;
    }
}
