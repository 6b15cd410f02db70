/*
 * Fixes the banner dialog's title and button text; its action opens UserOrderListActivity from the
 * hosting activity once the dialog has closed.
 */
package com.raltavik.app.ui.dialog;

import android.app.Activity;
import android.content.Intent;

import com.raltavik.app.ui.activity.UserOrderListActivity;

/**
 * 首页广告“首单优惠”（ident FIRST_PAY）：显示活动说明，可去用户列表找人下单。
 */
public class FirstPayDialog extends BannerAdDialog {

    public FirstPayDialog(Activity context, String remark) {
        super(context, "首单优惠", remark, "去下单");
    }

    @Override
    protected void onAction() {
        mContext.startActivity(new Intent(mContext, UserOrderListActivity.class));
    }
}
