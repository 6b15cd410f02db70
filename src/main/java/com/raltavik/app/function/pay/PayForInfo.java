/*
 * Gson model for the payment data the server returns after an order is placed. Only one of the two
 * signature fields is meant for a given payType, and tradeNo links the payment back to the
 * server's order. There are only getters, so the values come from deserialization.
 */
package com.raltavik.app.function.pay;

import com.google.gson.annotations.SerializedName;

/**
 * 下单（recharge、payApplyOrder）后服务器返回的支付信息。payType 1 支付宝（alipaySignature 为签好的
 * 订单串），2 微信（tenpayAppSignInfo 为签好的调起参数），3 钱包支付。tradeNo 为商户订单号，
 * 支付完成后用它向服务器核对。targetPhone 为订单对方的手机号。
 */
public class PayForInfo {

    /**
     * Held as a string, so comparisons must use string values such as "1", not integers.
     */
    private String payType;
    private String tradeNo;
    private String alipaySignature;
    /**
     * A nested object; Gson leaves it null when the JSON has no such key.
     */
    private TenpayAppSignInfoBean tenpayAppSignInfo;
    private String targetPhone;

    public String getPayType() {
        return payType;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getAlipaySignature() {
        return alipaySignature;
    }

    public TenpayAppSignInfoBean getTenpayAppSignInfo() {
        return tenpayAppSignInfo;
    }

    public String getTargetPhone() {
        return targetPhone;
    }

    /**
     * 微信支付调起参数，原样填入 PayReq。package 是 Java 关键字，字段名用 packageStr。
     */
    public static class TenpayAppSignInfoBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        /**
         * Without this annotation Gson would look for a JSON key named packageStr and leave the
         * field null.
         */
        @SerializedName("package")
        private String packageStr;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageStr() {
            return packageStr;
        }

        public String getSign() {
            return sign;
        }
    }
}
