/*
 * Body with oldPassword and newPassword as plain strings, each set by its own setter and null
 * until set.
 */
package com.http.model.request;

/**
 * 修改密码
 */
public class AccountApplyReqDto extends BasePostParam {

    private String oldPassword;
    private String newPassword;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
