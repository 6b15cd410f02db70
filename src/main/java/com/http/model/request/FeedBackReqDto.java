/*
 * Body carrying the feedback text in content, beside inherited baseParam.
 */
package com.http.model.request;

/**
 * 反馈
 */
public class FeedBackReqDto extends BasePostParam {

    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
