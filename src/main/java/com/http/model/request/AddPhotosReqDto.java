/*
 * Body holding the album list; the setter keeps the caller's reference, so later changes to that
 * list are sent too.
 */
package com.http.model.request;

import java.util.List;

/**
 * 添加相册照片
 */
public class AddPhotosReqDto extends BasePostParam {

    private List<String> album;

    public void setAlbum(List<String> album) {
        this.album = album;
    }
}
