/*
 * Share targets keyed by integer codes 1 to 3, each with a display text. It implements the raw
 * BaseEnum, so getCode's Integer return type is a covariant override of Object.
 */
package com.e;

public enum E_Platform implements BaseEnum{

    WEIXIN_CIRCLE(1, "微信朋友圈"),//分享类型 1:微信朋友圈
    WEIXIN(2, "微信"),         //分享类型 2:微信
    QQ(3, "QQ")                //分享类型 3:QQ
    ;
    int code;
    String msg;
    private E_Platform(int code, String msg){
        this.code = code;
        this.msg = msg;
    }
    @Override
    public Integer getCode() {
        return code;
    }
    @Override
    public String getMsg() {
        return msg;
    }
}
