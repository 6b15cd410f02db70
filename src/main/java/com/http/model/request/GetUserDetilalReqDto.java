/*
 * Body naming the user whose details are fetched by followId.
 */
package com.http.model.request;

/**
 * 获取用户详情
 */
public class GetUserDetilalReqDto extends BasePostParam {

    private String followId;

    public void setFollowId(String followId) {
        this.followId = followId;
    }
}
