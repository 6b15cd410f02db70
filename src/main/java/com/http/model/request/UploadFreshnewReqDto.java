/*
 * Post body: sourceType, content text, picture width and height as strings, and the pics list of
 * paths. setPics keeps the caller's list reference, so later changes to that list are sent too.
 */
package com.http.model.request;

import java.util.List;

/**
 * 发布资讯
 */
public class UploadFreshnewReqDto extends BasePostParam {

    private String sourceType;
    private String content;
    private String picWidth;
    private String picHeight;
    private List<String> pics;

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPicWidth(String picWidth) {
        this.picWidth = picWidth;
    }

    public void setPicHeight(String picHeight) {
        this.picHeight = picHeight;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }
}
