/*
 * Call request naming the callee by respondGuid, plus respondType, callType and callWay strings;
 * none of their values is checked here, so the caller must send ones the server accepts.
 */
package com.http.model.request;

/**
 * 拨打电话
 */
public class CallReqDto extends BasePostParam {

    private String respondGuid;
    private String respondType;
    private String callType;
    private String callWay;

    public void setRespondGuid(String respondGuid) {
        this.respondGuid = respondGuid;
    }

    public void setRespondType(String respondType) {
        this.respondType = respondType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setCallWay(String callWay) {
        this.callWay = callWay;
    }
}
