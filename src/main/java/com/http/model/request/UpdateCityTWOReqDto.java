/*
 * Body carrying the new city as one string.
 */
package com.http.model.request;

/**
 * 修改2级城市
 */
public class UpdateCityTWOReqDto extends BasePostParam {

    private String city;

    public void setCity(String city) {
        this.city = city;
    }
}
