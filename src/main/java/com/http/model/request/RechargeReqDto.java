/*
 * Recharge body: id of the chosen option and payType, both strings.
 */
package com.http.model.request;

/**
 * 充值
 */
public class RechargeReqDto extends BasePostParam {

    private String id;
    private String payType;

    public void setId(String id) {
        this.id = id;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
