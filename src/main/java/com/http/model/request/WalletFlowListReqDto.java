/*
 * Body with type and start strings, both null until set.
 */
package com.http.model.request;

/**
 * 钱包流水，type "1" 收入 "2" 支出
 */
public class WalletFlowListReqDto extends BasePostParam {

    private String type;
    private String start;

    public void setType(String type) {
        this.type = type;
    }

    public void setStart(String start) {
        this.start = start;
    }
}
