/*
 * Payment body naming the order by orderId and the method by payType.
 */
package com.http.model.request;

/**
 * 支付定金和尾款
 */
public class PayApplyOrderReqDto extends BasePostParam {

    private String orderId;
    private String payType;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
