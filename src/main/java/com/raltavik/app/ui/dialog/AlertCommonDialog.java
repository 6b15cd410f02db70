/*
 * Builds a confirmation dialog entirely in code: a white rounded panel holding the message, a
 * divider and a button row. onCreate lays out the views from the constructor's strings. Subclasses
 * override onPositiveClick and onNegativeClick to react.
 */
package com.raltavik.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavik.app.utils.ScreenUtils;

/**
 * 通用提示框：一段提示和一到两个按钮。negative 为 null 时只有确定按钮。
 * 点按钮先关闭对话框，再回调 onPositiveClick / onNegativeClick（默认什么也不做）。
 */
public class AlertCommonDialog extends Dialog {

    private final String message;
    private final String positive;
    private final String negative;

    public AlertCommonDialog(Context context, String message, String positive, String negative) {
        super(context);
        this.message = message;
        this.positive = positive;
        this.negative = negative;
    }

    public void onPositiveClick() {
    }

    public void onNegativeClick() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestFeature must come before setContentView; the framework throws if content was
        // already added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // The window's own background is cleared so that only the rounded panel shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Context context = getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(ScreenUtils.dip2px(context, 8));
        root.setBackground(bg);
        // The panel is at least three quarters of the screen width, e.g. 810px on a screen 1080px
        // wide.
        root.setMinimumWidth(ScreenUtils.getScreenWidth(context) * 3 / 4);

        TextView tvMessage = new TextView(context);
        int padding = ScreenUtils.dip2px(context, 20);
        // With 20dp padding at density 3.0, this gives 60px on the sides and 90px at top and
        // bottom.
        tvMessage.setPadding(padding, padding * 3 / 2, padding, padding * 3 / 2);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setTextColor(0xff333333);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvMessage.setText(message);
        root.addView(tvMessage);
        // A 1px horizontal divider sits between message and buttons; line is reused with swapped
        // sizes for the vertical divider between the buttons.
        root.addView(line(context, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // With both buttons, negative is on the left, then a divider, then positive. Without
        // negative, positive fills the row alone.
        if (negative != null) {
            buttons.addView(button(context, negative, 0xff999999, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the dialog is already closed when the callback runs.
                    dismiss();
                    onNegativeClick();
                }
            }));
            buttons.addView(line(context, 1, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        buttons.addView(button(context, positive, 0xffff5a7e, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onPositiveClick();
            }
        }));
        root.addView(buttons);
        setContentView(root);
    }

    private TextView button(Context context, String text, int color, View.OnClickListener listener) {
        TextView button = new TextView(context);
        // Zero width with weight 1 splits the row evenly between the buttons, each 48dp tall.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ScreenUtils.dip2px(context, 48), 1));
        button.setGravity(Gravity.CENTER);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private View line(Context context, int width, int height) {
        View line = new View(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        line.setBackgroundColor(0xffe5e5e5);
        return line;
    }
}
