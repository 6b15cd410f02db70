package com.raltavik.app.ui.model;

/**
 * 充值套餐：充值 rmb 元得到 money 约币，另送 reward 约币。
 */
public class RechargeBean {

    private String id;

    /**
     * 约币数
     */
    private String money;

    /**
     * 赠送约币数，"0" 表示不送
     */
    private String reward;

    /**
     * 人民币金额
     */
    private String rmb;

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getReward() {
        return reward;
    }

    public String getRmb() {
        return rmb;
    }
}
