/*
 * Stand-in for the lzy image picker's com.lzy.imagepicker.view.CropImageView: only its Style
 * enum is used (crop settings are accepted and ignored, see ImagePicker).
 */
package com.lzy.imagepicker.view;

import android.content.Context;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE,
        CIRCLE
    }

    public CropImageView(Context context) {
        super(context);
    }
}
