/*
 * Body naming the declined call by cId, set through setcId.
 */
package com.http.model.request;

/**
 * 拒绝接听
 */
public class NoRespondReqDto extends BasePostParam {

    private String cId;

    public void setcId(String cId) {
        this.cId = cId;
    }
}
