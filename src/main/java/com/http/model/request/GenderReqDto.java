/*
 * Body carrying the new gender as a single string value.
 */
package com.http.model.request;

/**
 * 修改性别
 */
public class GenderReqDto extends BasePostParam {

    private String gender;

    public void setGender(String gender) {
        this.gender = gender;
    }
}
