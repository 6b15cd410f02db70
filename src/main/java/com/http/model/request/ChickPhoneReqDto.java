/*
 * Body carrying only the phone number string to be checked.
 */
package com.http.model.request;

/**
 * 检查手机号
 */
public class ChickPhoneReqDto extends BasePostParam {

    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
