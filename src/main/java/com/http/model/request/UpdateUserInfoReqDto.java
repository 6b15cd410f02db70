/*
 * Body carrying only nickName, the one field it updates.
 */
package com.http.model.request;

/**
 * 修改用户信息
 */
public class UpdateUserInfoReqDto extends BasePostParam {

    private String nickName;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
