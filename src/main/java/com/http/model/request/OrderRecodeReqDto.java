package com.http.model.request;

/**
 * 聊天订单信息记录
 */
public class OrderRecodeReqDto extends BasePostParam {
}
