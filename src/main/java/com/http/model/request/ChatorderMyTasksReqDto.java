/*
 * Query body with type, start and orderId, all strings, so start is sent as text such as "0".
 */
package com.http.model.request;

/**
 * 查询聊天订单
 */
public class ChatorderMyTasksReqDto extends BasePostParam {

    private String type;
    private String start;
    private String orderId;

    public void setType(String type) {
        this.type = type;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
