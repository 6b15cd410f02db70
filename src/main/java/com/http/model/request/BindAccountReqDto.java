/*
 * Body for binding or changing a withdrawal account: bindAccountType, account, accountName and
 * headImg strings, each with its own setter; unset ones stay null.
 */
package com.http.model.request;

/**
 * 绑定/修改提现帐号
 */
public class BindAccountReqDto extends BasePostParam {

    private String bindAccountType;
    private String account;
    private String accountName;
    private String headImg;

    public void setBindAccountType(String bindAccountType) {
        this.bindAccountType = bindAccountType;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
