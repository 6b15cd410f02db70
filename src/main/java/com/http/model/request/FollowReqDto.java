/*
 * Body holding one targetId string, reused for both follow and unblock.
 */
package com.http.model.request;

/**
 * 关注 / 移出黑名单
 */
public class FollowReqDto extends BasePostParam {

    private String targetId;

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
