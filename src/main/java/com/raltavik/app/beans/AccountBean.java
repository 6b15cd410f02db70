/*
 * Read-only holder for one withdrawal account's number and holder name.
 */
package com.raltavik.app.beans;

/**
 * 提现账户，来自 accounts 列表。
 */
public class AccountBean {

    /**
     * 账号
     */
    private String account;

    /**
     * 账户姓名
     */
    private String name;

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }
}
