package com.raltavik.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.raltavik.app.R;
import com.raltavik.app.ui.activity.AgoraMatchingActivity;
import com.raltavik.app.ui.activity.LogInActivity;
import com.raltavik.app.ui.model.HXVoiceEtxBean;
import com.raltavik.app.ui.model.UserInfo;

/**
 * 首页广告“匹配有礼”（ident MATCH_GIFT）：显示广告说明，可直接开始随机匹配。
 */
public class MatchDialog extends Dialog implements View.OnClickListener {

    private final Activity mContext;
    private final String remark;

    public MatchDialog(Activity context, String remark) {
        super(context, R.style.Theme_dialog);
        mContext = context;
        this.remark = remark;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_banner_ad);
        ((TextView) findViewById(R.id.tv_ad_title)).setText("匹配有礼");
        ((TextView) findViewById(R.id.tv_ad_content)).setText(Html.fromHtml(remark));
        TextView tvAction = (TextView) findViewById(R.id.tv_ad_action);
        tvAction.setText("立即匹配");
        tvAction.setOnClickListener(this);
        findViewById(R.id.tv_ad_close).setOnClickListener(this);
    }

    /**
     * 与首页的匹配按钮相同：需要登录，免打扰时不能匹配
     */
    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.tv_ad_action && LogInActivity.hasLogIn(mContext)) {
            if ("1".equals(UserInfo.getInstance().getDisturb())) {
                new AlertCommonDialog(mContext, "目前处于免打扰状态，无法进行匹配哦～", "确定", null).show();
            } else {
                AgoraMatchingActivity.startMethod(mContext, new HXVoiceEtxBean(), false);
            }
        }
    }
}
