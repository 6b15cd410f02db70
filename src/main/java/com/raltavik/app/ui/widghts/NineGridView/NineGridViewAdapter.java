/*
 * Holds the image list behind a nine-cell grid and gives it two hooks. One loads a cell's
 * thumbnail through the shared image loader. The other receives cell taps and does nothing here,
 * so a subclass must override it to react to a tap.
 */
package com.raltavik.app.ui.widghts.NineGridView;

import android.content.Context;
import android.widget.ImageView;

import com.raltavik.app.function.DouQuImageLoader;

import java.util.List;

/**
 * 九宫格的数据：图片列表、图片加载和点击回调
 */
public class NineGridViewAdapter {
    protected Context context;
    /**
     * The list reference is stored as given, so later changes to the caller's list show through
     * getImageInfo.
     */
    private List<ImageInfo> imageInfo;

    public NineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    /**
     * Loads the thumbnail of one cell.
     */
    protected void onDisplayImage(Context context, ImageView imageView, ImageInfo info) {
        DouQuImageLoader.getInstance().displayImage(context, info.getThumbnailUrl(), imageView, 0, 0);
    }

    /**
     * 点击第index张图片，子类负责打开预览
     */
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
    }
}
