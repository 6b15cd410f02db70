/*
 * Body holding only fnid, reused by three item actions.
 */
package com.http.model.request;

/**
 * 资讯点赞 / 取消赞 / 详情
 */
public class PraiseFreshnewReqDto extends BasePostParam {

    private String fnid;

    public void setFnid(String fnid) {
        this.fnid = fnid;
    }
}
