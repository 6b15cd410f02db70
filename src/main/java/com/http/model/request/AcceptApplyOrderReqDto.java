/*
 * Request body carrying the orderId string of the order, beside inherited baseParam.
 */
package com.http.model.request;

/**
 * 接受订单
 */
public class AcceptApplyOrderReqDto extends BasePostParam {

    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
