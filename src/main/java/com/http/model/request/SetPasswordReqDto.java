/*
 * Reset body with phone, captcha and newPassword strings, each set by its own setter and null
 * until set.
 */
package com.http.model.request;

/**
 * 忘记密码后设置新密码
 */
public class SetPasswordReqDto extends BasePostParam {

    private String phone;
    private String captcha;
    private String newPassword;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
