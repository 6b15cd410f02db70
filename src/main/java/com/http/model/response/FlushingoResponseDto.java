/*
 * Read-only holder for a refreshed balance, popularity and coin-to-RMB rate, each kept as the
 * string that was parsed.
 */
package com.http.model.response;

/**
 * 刷新的用户余额、人气与约币兑人民币比例
 */
public class FlushingoResponseDto {

    private String currentBalance;
    private String popularity;
    private String moneyToRmbRate;

    public String getCurrentBalance() {
        return currentBalance;
    }

    public String getPopularity() {
        return popularity;
    }

    public String getMoneyToRmbRate() {
        return moneyToRmbRate;
    }
}
