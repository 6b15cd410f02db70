/*
 * Abstract dialog holding a single tappable text row that is built in code rather than from a
 * layout. Tapping it runs the subclass's onClickItem and then closes the dialog. The window is
 * centred and three quarters of the screen wide.
 */
package com.raltavik.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavik.app.utils.ScreenUtils;

public abstract class ChangeCoverDialog extends Dialog {

    private Context mContext;

    public ChangeCoverDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestFeature must come before setContentView, otherwise Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        TextView tv = new TextView(mContext);
        tv.setTextColor(Color.BLACK);
        tv.setText("更改相册封面");
        tv.setTextSize(18);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 40 dp of margin on the left and right, none on the top and bottom.
        params.setMargins(ScreenUtils.dip2px(mContext, 40), 0, ScreenUtils.dip2px(mContext, 40), 0);
        tv.setLayoutParams(params);

        int padding = ScreenUtils.dip2px(mContext, 10);
        // Right padding is 40 dp, and the other three sides get 10 dp.
        tv.setPadding(padding, padding, ScreenUtils.dip2px(mContext, 40), padding);
        setContentView(tv);

        WindowManager.LayoutParams lp = window.getAttributes();
        // For a 1080 px wide screen, 1080 * 3.0 / 4 = 810 px. The 3.0 keeps the division in
        // floating point until the cast truncates it.
        lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 3.0/4);
        lp.gravity = Gravity.CENTER;

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hook runs before dismiss, so the dialog is still showing while it runs.
                onClickItem();
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Called when the text row is tapped.
     */
    public abstract void onClickItem();

}
