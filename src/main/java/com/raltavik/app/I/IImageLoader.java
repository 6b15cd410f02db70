/*
 * Contract for loading a URL's image into an ImageView with a default resource, shown with rounded
 * corners or as a circle.
 */
package com.raltavik.app.I;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface IImageLoader extends Serializable{
    public void displayImage(Context context, String url, ImageView imageView, int defaultResId, int roundingRadius);
    public void displayCircleImage(Context context,String url,ImageView imageView, int defaultResourceId);
}
