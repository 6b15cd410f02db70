/*
 * Review body: orderId picks the order while type and content carry the review, all strings set
 * one by one.
 */
package com.http.model.request;

/**
 * 订单评价
 */
public class OrderCommentReqDto extends BasePostParam {

    private String orderId;
    private String type;
    private String content;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
