/*
 * Holds the two addresses of one grid picture, a thumbnail and a full-size image; because it is
 * Serializable, a list of these can be put into an Intent or Bundle.
 */
package com.raltavik.app.ui.widghts.NineGridView;

import java.io.Serializable;

/**
 * 九宫格中一张图片：缩略图地址和大图地址
 */
public class ImageInfo implements Serializable {
    private String thumbnailUrl;
    private String bigImageUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
