/*
 * Shows an ad popup inflated from a layout, with a title, an HTML remark, an action button and a
 * close button. Both buttons go to onClick, which always dismisses; only the action button then
 * calls the subclass's onAction.
 */
package com.raltavik.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.raltavik.app.R;

/**
 * 首页广告弹窗的共同部分：标题、广告说明（HTML）、动作按钮和关闭；动作由子类决定。
 */
public abstract class BannerAdDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept as an Activity so that subclasses can start activities from it in onAction.
     */
    protected final Activity mContext;
    private final String title;
    private final String remark;
    private final String action;

    protected BannerAdDialog(Activity context, String title, String remark, String action) {
        super(context, R.style.Theme_dialog);
        mContext = context;
        this.title = title;
        this.remark = remark;
        this.action = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Views are looked up after setContentView. The remark is rendered through Html.fromHtml,
        // so its markup becomes styling rather than literal text.
        setContentView(R.layout.dialog_banner_ad);
        ((TextView) findViewById(R.id.tv_ad_title)).setText(title);
        ((TextView) findViewById(R.id.tv_ad_content)).setText(Html.fromHtml(remark));
        TextView tvAction = (TextView) findViewById(R.id.tv_ad_action);
        tvAction.setText(action);
        tvAction.setOnClickListener(this);
        findViewById(R.id.tv_ad_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.tv_ad_action) {
            onAction();
        }
    }

    /**
     * 点了动作按钮（弹窗已关闭）
     */
    protected abstract void onAction();
}
