/*
 * Answer body with cId, callGuid and respondType strings; the cId setter keeps the lowercase c as
 * setcId.
 */
package com.http.model.request;

/**
 * 接听电话
 */
public class RespondReqDto extends BasePostParam {

    private String cId;
    private String callGuid;
    private String respondType;

    public void setcId(String cId) {
        this.cId = cId;
    }

    public void setCallGuid(String callGuid) {
        this.callGuid = callGuid;
    }

    public void setRespondType(String respondType) {
        this.respondType = respondType;
    }
}
