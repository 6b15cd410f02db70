/*
 * Loads images into ImageViews with Glide, choosing the request by shape and by source.
 * displayImage uses rounded corners when a radius is given and a plain center-cropped image
 * otherwise, while displayCircleImage crops to a circle. In each, a path starting with "http" is
 * fetched as a URL, and anything else is read as a local file path. The loader holds no state, so
 * the lazily created instance from getInstance only gives callers one shared object.
 */
package com.raltavik.app.function;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.raltavik.app.I.IImageLoader;
import com.raltavik.app.R;

import java.io.File;

public class DouQuImageLoader implements IImageLoader {


    private static DouQuImageLoader mInstance;


    /**
     * A null path or view returns without loading, leaving whatever the view already shows.
     */
    @Override
    public void displayImage(Context context, String path, ImageView imageView, int defaultResId, int roundingRadius) {
        if (path == null || imageView == null) {
            return;
        }
        // Any radius above 0 selects the rounded transform, and a radius of 0 or below gives the
        // rectangular branch.
        if (roundingRadius > 0){ //  圆形/圆角的
            // startsWith("http") also matches https URLs; a path such as "/sdcard/a.jpg" takes the
            // file branch and is wrapped in a file Uri.
            if (path.startsWith("http")) {//  网络图片
                // A defaultResId of 0 means none was given, so the shared loading drawable is
                // shown as the placeholder.
                Glide.with(context)
                        .load(path)
                        .placeholder(defaultResId == 0 ? R.drawable.image_loading : defaultResId)
                        .transform(new GlideRoundTransform(context, roundingRadius))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(Uri.fromFile(new File(path)))
                        .placeholder(defaultResId == 0 ? R.drawable.image_loading : defaultResId)
                        .transform(new GlideRoundTransform(context, roundingRadius))
                        .centerCrop()
                        .into(imageView);
            }


        } else {//  其他(长方形的)图片
            if (path.startsWith("http")) {//  网络图片
                // Glide first shows a copy at 30% of the full size, then cross-fades to the full
                // image. The ALL disk strategy keeps both the source and the transformed result
                // cached.
                Glide.with(context)
                        .load(path)
                        .placeholder(defaultResId == 0 ? R.drawable.image_loading : defaultResId)
                        .thumbnail(0.3f)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(Uri.fromFile(new File(path)))
                        .placeholder(defaultResId == 0 ? R.drawable.image_loading : defaultResId)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(imageView);
            }
        }
    }


    /**
     * 加载头像
     *
     * @param context
     * @param path      图片地址(可以是网络图片)
     * @param imageView
     */
    @Override
    public void displayCircleImage(Context context, String path, ImageView imageView, int defaultResId) {
        if (path == null || imageView == null) {
            return;
        }
        if (path.startsWith("http")) {//  网络图片
            // For network avatars the placeholder is always the default circle icon and
            // defaultResId is ignored. Only local files use defaultResId, falling back to the
            // loading drawable when it is 0.
            Glide.with(context)
                    .load(path)
                    .placeholder(R.drawable.icon_default_boy_circle)
                    .transform(new GlideCircleTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(Uri.fromFile(new File(path)))
                    .placeholder(defaultResId == 0 ? R.drawable.image_loading : defaultResId)
                    .transform(new GlideCircleTransform(context))
                    .into(imageView);
        }
    }

    public static DouQuImageLoader getInstance() {
        if (mInstance == null) {
            synchronized (DouQuImageLoader.class) {
                if (mInstance == null) mInstance = new DouQuImageLoader();
            }
        }
        return mInstance;
    }


}
