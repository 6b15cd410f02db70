package com.http.model.request;

/**
 * vvphone
 */
public class ViocePhoneReqDto extends BasePostParam {
}
