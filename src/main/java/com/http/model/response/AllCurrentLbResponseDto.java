/*
 * Response data holding currentLB, read back through its only getter.
 */
package com.http.model.response;

/**
 * 回拨 / 接听回拨后的当前余额
 */
public class AllCurrentLbResponseDto {

    private String currentLB;

    public String getCurrentLB() {
        return currentLB;
    }
}
