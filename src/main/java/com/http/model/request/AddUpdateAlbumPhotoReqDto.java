/*
 * Body pairing photoUrl with changeNum; changeNum is a string, so an index goes out as text, e.g.
 * "2".
 */
package com.http.model.request;

/**
 * 添加/更新相册图片，changeNum 为 "-1" 表示添加，否则为照片序号
 */
public class AddUpdateAlbumPhotoReqDto extends BasePostParam {

    private String photoUrl;
    private String changeNum;

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setChangeNum(String changeNum) {
        this.changeNum = changeNum;
    }
}
