/*
 * Builds a small dark popup with rounded corners holding two equal buttons, praise and comment,
 * separated by a thin divider. It shows the popup just left of an anchor view, centred on it
 * vertically. The praise label can be changed while the popup is alive. Click handlers attach to
 * the two public button layouts.
 */
package com.raltavik.app.ui.widghts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 动态条目上的操作弹窗：点赞/取消 和 评论，显示在锚点控件的左侧
 */
public class TitlePopup extends PopupWindow {
    private Context mContext;
    /**
     * Reused buffer for the anchor's screen position, x then y.
     */
    private final int[] mLocation = new int[2];
    public LinearLayout praise_ll;
    public LinearLayout comment_ll;
    private TextView praise_tv;

    public TitlePopup(Context context, int width, int height) {
        mContext = context;
        setWidth(width);
        setHeight(height);
        // Focusable with a background drawable, so a tap outside or Back closes it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(initContent());
    }

    private View initContent() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#4c5154"));
        bg.setCornerRadius(dp(4));
        root.setBackgroundDrawable(bg);

        praise_ll = new LinearLayout(mContext);
        praise_ll.setGravity(Gravity.CENTER);
        praise_tv = createText("点赞");
        praise_ll.addView(praise_tv);
        // Width 0 with weight 1 on both buttons splits the width left after the 1px divider evenly
        // between them.
        root.addView(praise_ll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        View divider = new View(mContext);
        divider.setBackgroundColor(Color.parseColor("#3a3e41"));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top and bottom margins make the divider 8dp shorter than the popup at each end.
        dividerParams.topMargin = dp(8);
        dividerParams.bottomMargin = dp(8);
        root.addView(divider, dividerParams);

        comment_ll = new LinearLayout(mContext);
        comment_ll.setGravity(Gravity.CENTER);
        comment_ll.addView(createText("评论"));
        root.addView(comment_ll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return root;
    }

    private TextView createText(String text) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tv;
    }

    private int dp(float value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 设置点赞按钮的文字（"点赞" 或 "取消"）
     */
    public void setIsPraiseText(String text) {
        // praise_tv is created by initContent inside the constructor, so this works right after
        // construction.
        praise_tv.setText(text);
    }

    public void setPraiseClickListener(View.OnClickListener listener) {
        praise_ll.setOnClickListener(listener);
    }

    /**
     * 显示在view的左侧，与view垂直居中
     */
    public void show(View view) {
        view.getLocationOnScreen(mLocation);
        // x puts the popup's right edge 5dp left of the anchor, and y centres it on the anchor.
        // For an anchor 40px tall at y 300 and a popup 60px tall, y is 300 - (60 - 40) / 2 = 290.
        showAtLocation(view, Gravity.NO_GRAVITY, mLocation[0] - getWidth() - dp(5),
                mLocation[1] - (getHeight() - view.getHeight()) / 2);
    }
}
