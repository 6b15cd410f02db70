/*
 * Working replacement of the lzy image picker's com.lzy.imagepicker.ImagePicker: the shared
 * settings for ui.ImageGridActivity, and the result codes and extras it answers with.
 * Single or multiple choice, the selection limit and the image loader are used. The camera cell
 * (setShowCamera) and cropping (setCrop, setStyle, setFocusWidth/Height, setOutPutX/Y,
 * setSaveRectangle) are accepted and ignored: the chosen files are returned as they are.
 */
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {

    /** The picker's result code when images were chosen. */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** ArrayList<ImageItem> of the chosen images. */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static ImagePicker instance;

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    private boolean multiMode = true;
    private int selectLimit = 9;
    private ImageLoader imageLoader;

    private ImagePicker() {
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setShowCamera(boolean showCamera) {
    }

    public void setCrop(boolean crop) {
    }

    public void setSaveRectangle(boolean saveRectangle) {
    }

    public void setStyle(CropImageView.Style style) {
    }

    public void setFocusWidth(int focusWidth) {
    }

    public void setFocusHeight(int focusHeight) {
    }

    public void setOutPutX(int outPutX) {
    }

    public void setOutPutY(int outPutY) {
    }
}
