/*
 * Body with one display flag, sent as a string rather than a boolean.
 */
package com.http.model.request;

/**
 * 设置是否显示位置，"1" 显示 "0" 不显示
 */
public class SetDisplayLocationReqDto extends BasePostParam {

    private String display;

    public void setDisplay(String display) {
        this.display = display;
    }
}
