/*
 * Body naming the album photo to delete by photoNum, a string.
 */
package com.http.model.request;

/**
 * 删除相册图片
 */
public class DeleteAlbumPhotoReqDto extends BasePostParam {

    private String photoNum;

    public void setPhotoNum(String photoNum) {
        this.photoNum = photoNum;
    }
}
