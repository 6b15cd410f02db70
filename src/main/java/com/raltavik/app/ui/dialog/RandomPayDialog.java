package com.raltavik.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.raltavik.app.R;
import com.raltavik.app.ui.activity.LogInActivity;
import com.raltavik.app.ui.activity.RechargeActivity;

/**
 * 首页广告“充值有礼”（ident RANDOM_PAY）：显示活动说明，登录后可去充值。
 */
public class RandomPayDialog extends Dialog implements View.OnClickListener {

    private final Activity mContext;
    private final String remark;

    public RandomPayDialog(Activity context, String remark) {
        super(context, R.style.Theme_dialog);
        mContext = context;
        this.remark = remark;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_banner_ad);
        ((TextView) findViewById(R.id.tv_ad_title)).setText("充值有礼");
        ((TextView) findViewById(R.id.tv_ad_content)).setText(Html.fromHtml(remark));
        TextView tvAction = (TextView) findViewById(R.id.tv_ad_action);
        tvAction.setText("去充值");
        tvAction.setOnClickListener(this);
        findViewById(R.id.tv_ad_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.tv_ad_action && LogInActivity.hasLogIn(mContext)) {
            mContext.startActivity(new Intent(mContext, RechargeActivity.class));
        }
    }
}
