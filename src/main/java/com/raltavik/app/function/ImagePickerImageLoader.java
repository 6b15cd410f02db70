/*
 * Lets the image picker library show local files through Glide. The loading drawable is shown both
 * while loading and on error, and both decoded and source data are disk-cached. The width and
 * height arguments are not used.
 */
package com.raltavik.app.function;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;
import com.raltavik.app.R;

import java.io.File;

/**
 * 图片选择器（lzy ImagePicker）使用的图片加载器，用Glide加载本地图片
 */
public class ImagePickerImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .placeholder(R.drawable.image_loading)
                .error(R.drawable.image_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
