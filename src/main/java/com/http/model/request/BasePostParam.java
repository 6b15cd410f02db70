package com.http.model.request;

import com.raltavik.app.ui.model.PostParam;

/**
 * 所有请求体的基类，带上 baseParam（用户 guid、手机号、token 及设备信息），作为 JSON 的 "baseParam" 字段发送
 */
public class BasePostParam {

    private PostParam.BaseParam baseParam = PostParam.BaseParam.getInstance();
}
