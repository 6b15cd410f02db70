/*
 * Exposes only getters; nothing in this class sets the account number or holder name.
 */
package com.raltavik.app.ui.model;

/**
 * 已绑定的提现账户（bindAccountInfo 返回的 bindAccountModel）。
 */
public class BindAccountInfo {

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
