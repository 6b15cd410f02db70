/*
 * Generic envelope for every API reply, holding a code, a message and typed data; isSuccess
 * compares code with CODE_SUCCESS, so any nonzero code counts as failure.
 */
package com.http.model.response;

/**
 * 接口统一返回格式：{"code":0,"message":"...","data":{...}}，code 为 0 表示成功，其余为失败（如 2001 余额不足）
 */
public class BaseResponse<T> {

    /** 成功的返回码 */
    public static final int CODE_SUCCESS = 0;

    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
