/*
 * Body carrying the new cover value as one string.
 */
package com.http.model.request;

/**
 * 修改封面
 */
public class UpdateCoverReqDto extends BasePostParam {

    private String cover;

    public void setCover(String cover) {
        this.cover = cover;
    }
}
