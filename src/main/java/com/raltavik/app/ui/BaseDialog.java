package com.raltavik.app.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog subclass that only forwards the context.
 */
public class BaseDialog extends Dialog{

    public BaseDialog(Context context) {
        super(context);
    }
}
