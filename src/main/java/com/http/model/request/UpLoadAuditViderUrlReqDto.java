/*
 * Body pairing videoPath with videoPhotoPath, both strings, used for both the audit video and the
 * public video.
 */
package com.http.model.request;

/**
 * 登记认证视频 / 公开视频
 */
public class UpLoadAuditViderUrlReqDto extends BasePostParam {

    private String videoPath;
    private String videoPhotoPath;

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoPhotoPath(String videoPhotoPath) {
        this.videoPhotoPath = videoPhotoPath;
    }
}
