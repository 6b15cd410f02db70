package com.http.model.response;

/**
 * 聊天订单信息记录 / 打开聊天通道的返回
 */
public class OrderRecodeResponseDto {
}
