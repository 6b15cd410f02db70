/*
 * Body with cId and cTime strings; the setters keep the lowercase c, as setcId and setcTime.
 */
package com.http.model.request;

/**
 * 回拨电话 / 接听回拨电话
 */
public class CallBackReqDto extends BasePostParam {

    private String cId;
    private String cTime;

    public void setcId(String cId) {
        this.cId = cId;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }
}
