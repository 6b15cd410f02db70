/*
 * Body holding a single id string, reused for several endpoints.
 */
package com.http.model.request;

/**
 * 按 id 删除（资讯、技能）或更新离线消息
 */
public class DeleteFreshnewReqDto extends BasePostParam {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
