/*
 * Search body with eight string filters: type, city, gender, isOnline, minAge, maxAge, keyword and
 * start, each with its own setter. Ages are strings, e.g. "18" and "30", and any filter left unset
 * stays null.
 */
package com.http.model.request;

/**
 * 用户列表 / 搜索
 */
public class UserList212ReqDto extends BasePostParam {

    private String type;
    private String city;
    private String gender;
    private String isOnline;
    private String minAge;
    private String maxAge;
    private String keyword;
    private String start;

    public void setType(String type) {
        this.type = type;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public void setMinAge(String minAge) {
        this.minAge = minAge;
    }

    public void setMaxAge(String maxAge) {
        this.maxAge = maxAge;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setStart(String start) {
        this.start = start;
    }
}
