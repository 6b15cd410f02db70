/*
 * Builds a bottom-anchored, full-width option menu in code from a list of PopItems. Each item
 * becomes a centred TextView 50dp high, and neighbouring items are split by 1px grey lines. A tap
 * dismisses the menu before passing the item's id to the subclass's onItemClick.
 */
package com.raltavik.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavik.app.utils.ScreenUtils;

import java.util.List;

/**
 * 底部弹出的选项菜单。点某一项先关闭菜单，再以该项的 id 回调 onItemClick；点外面只关闭。
 */
public abstract class PopItemSelectDialog extends Dialog {

    /** 选项颜色为 0 时用的默认颜色 */
    private static final int DEFAULT_COLOR = 0xff333333;

    /**
     * Kept by reference and read only in onCreate; an empty list yields an empty white panel.
     */
    private final List<PopItem> items;

    public PopItemSelectDialog(Context context, List<PopItem> items) {
        super(context);
        this.items = items;
    }

    public abstract void onItemClick(int id);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background drops the default dialog frame, so only the white panel
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Context context = getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            final PopItem item = items.get(i);
            // Dividers go only between items, so three items give two 1px lines.
            if (i > 0) {
                View line = new View(context);
                line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                line.setBackgroundColor(0xffe5e5e5);
                root.addView(line);
            }
            TextView tv = new TextView(context);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dip2px(context, 50)));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Zero counts as unset, so fully transparent black cannot be chosen as a text colour.
            tv.setTextColor(item.color == 0 ? DEFAULT_COLOR : item.color);
            tv.setText(item.text);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback closes the menu whatever onItemClick then
                    // does.
                    dismiss();
                    onItemClick(item.id);
                }
            });
            root.addView(tv);
        }
        setContentView(root);
        // Width and gravity are set on the window's own attributes after setContentView, pinning
        // the panel to the bottom at full screen width.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ScreenUtils.getScreenWidth(context);
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
    }

    public static class PopItem {
        public String text;
        public int id;
        /** 文字颜色，0 表示默认颜色 */
        public int color;

        public PopItem(String text, int id, int color) {
            this.text = text;
            this.id = id;
            this.color = color;
        }
    }
}
