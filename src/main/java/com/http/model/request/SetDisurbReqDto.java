/*
 * Body with one disturb string for the do-not-disturb setting.
 */
package com.http.model.request;

/**
 * 设置免打扰
 */
public class SetDisurbReqDto extends BasePostParam {

    private String disturb;

    public void setDisturb(String disturb) {
        this.disturb = disturb;
    }
}
