/*
 * List query body with start and userId strings, both null until set.
 */
package com.http.model.request;

/**
 * 资讯列表
 */
public class FreshnewAllReqDto extends BasePostParam {

    private String start;
    private String userId;

    public void setStart(String start) {
        this.start = start;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
