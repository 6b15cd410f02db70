/*
 * Body that looks up a recharge by its outTradeNo and payType, both strings.
 */
package com.http.model.request;

/**
 * 查询充值结果
 */
public class CheckRechargeReqDto extends BasePostParam {

    private String outTradeNo;
    private String payType;

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
