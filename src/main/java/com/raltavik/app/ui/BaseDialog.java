/*
 * Dialog subclass that only forwards the context to Dialog's constructor.
 */
package com.raltavik.app.ui;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog{

    public BaseDialog(Context context) {
        super(context);
    }
}
