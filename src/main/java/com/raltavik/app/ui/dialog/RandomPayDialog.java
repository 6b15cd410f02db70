/*
 * Banner-ad dialog for a recharge offer; its action opens RechargeActivity once
 * LogInActivity.hasLogIn reports a logged-in user.
 */
package com.raltavik.app.ui.dialog;

import android.app.Activity;
import android.content.Intent;

import com.raltavik.app.ui.activity.LogInActivity;
import com.raltavik.app.ui.activity.RechargeActivity;

/**
 * 首页广告“充值有礼”（ident RANDOM_PAY）：显示活动说明，登录后可去充值。
 */
public class RandomPayDialog extends BannerAdDialog {

    public RandomPayDialog(Activity context, String remark) {
        super(context, "充值有礼", remark, "去充值");
    }

    @Override
    protected void onAction() {
        // When not logged in, nothing is started here.
        if (LogInActivity.hasLogIn(mContext)) {
            mContext.startActivity(new Intent(mContext, RechargeActivity.class));
        }
    }
}
