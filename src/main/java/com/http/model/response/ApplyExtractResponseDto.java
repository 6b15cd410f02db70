/*
 * Response data holding one balance string, read through its getter.
 */
package com.http.model.response;

/**
 * 提现 / 查询充值后的余额
 */
public class ApplyExtractResponseDto {

    private String balance;

    public String getBalance() {
        return balance;
    }
}
