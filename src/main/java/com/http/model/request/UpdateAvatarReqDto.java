/*
 * Body naming the photo to use by changeNum, sent as a string, not an int.
 */
package com.http.model.request;

/**
 * 设置头像，changeNum 为相册照片序号
 */
public class UpdateAvatarReqDto extends BasePostParam {

    private String changeNum;

    public void setChangeNum(String changeNum) {
        this.changeNum = changeNum;
    }
}
