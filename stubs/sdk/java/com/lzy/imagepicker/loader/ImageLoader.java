/*
 * Working replacement of the lzy image picker's com.lzy.imagepicker.loader.ImageLoader: the app's
 * way of showing a picked image (set with ImagePicker.setImageLoader).
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
