/*
 * Payment result with four strings: balance, deviceIdEqual, reductionMoneyLB and targetPhone. With
 * no setters, they are filled only by deserialization, and keys missing from the response stay
 * null.
 */
package com.http.model.response;

/**
 * 支付约币技能订单的结果
 */
public class ApplyPayOrderResponseDto {

    private String balance;
    private String deviceIdEqual;
    private String reductionMoneyLB;
    private String targetPhone;

    public String getBalance() {
        return balance;
    }

    public String getDeviceIdEqual() {
        return deviceIdEqual;
    }

    public String getReductionMoneyLB() {
        return reductionMoneyLB;
    }

    public String getTargetPhone() {
        return targetPhone;
    }
}
