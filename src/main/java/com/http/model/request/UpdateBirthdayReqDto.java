/*
 * Body carrying the new birthday string; its format is up to the caller.
 */
package com.http.model.request;

/**
 * 修改生日
 */
public class UpdateBirthdayReqDto extends BasePostParam {

    private String birthday;

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
