/*
 * Paging body with a single start string, shared by two lists.
 */
package com.http.model.request;

/**
 * 通话记录 / 流水明细分页
 */
public class HistoryCallReqDto extends BasePostParam {

    private String start;

    public void setStart(String start) {
        this.start = start;
    }
}
