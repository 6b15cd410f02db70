/*
 * Body naming a comment by its id within the item given by fnid.
 */
package com.http.model.request;

/**
 * 删除资讯留言
 */
public class DeleteCommentFreshnewReqDto extends BasePostParam {

    private String fnid;
    private String id;

    public void setFnid(String fnid) {
        this.fnid = fnid;
    }

    public void setId(String id) {
        this.id = id;
    }
}
