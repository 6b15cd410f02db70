/*
 * Comment body: fnid picks the item, comment holds the text, and replyGuid stays null unless a
 * reply target is set.
 */
package com.http.model.request;

/**
 * 资讯留言
 */
public class CommentFreshnewReqDto extends BasePostParam {

    private String fnid;
    private String comment;
    private String replyGuid;

    public void setFnid(String fnid) {
        this.fnid = fnid;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setReplyGuid(String replyGuid) {
        this.replyGuid = replyGuid;
    }
}
