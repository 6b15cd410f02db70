/*
 * Body pairing a phone number with the captcha type string; the type is not checked here, so it
 * must match a value the server accepts.
 */
package com.http.model.request;

/**
 * 发送验证码，type 为 REGISTER_CAPTCHA 或 FORGET_PASSWORD_CAPTCHA
 */
public class SendRegisterCaptchaReqDto extends BasePostParam {

    private String phone;
    private String type;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }
}
