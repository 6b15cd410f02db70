/*
 * Withdrawal body: amount, account type, account and account holder name, all strings with one
 * setter each; account and accountName use the same names as in BindAccountReqDto.
 */
package com.http.model.request;

/**
 * 申请提现
 */
public class ApplyExtractReqDto extends BasePostParam {

    private String extractMoney;
    private String accountType;
    private String account;
    private String accountName;

    public void setExtractMoney(String extractMoney) {
        this.extractMoney = extractMoney;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
