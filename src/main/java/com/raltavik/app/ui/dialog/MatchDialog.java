/*
 * Banner-ad dialog that hands its title, remark and button label to BannerAdDialog and, from
 * onAction, opens the matching screen for a logged-in user.
 */
package com.raltavik.app.ui.dialog;

import android.app.Activity;

import com.raltavik.app.ui.activity.AgoraMatchingActivity;
import com.raltavik.app.ui.activity.LogInActivity;
import com.raltavik.app.ui.model.HXVoiceEtxBean;
import com.raltavik.app.ui.model.UserInfo;

/**
 * 首页广告“匹配有礼”（ident MATCH_GIFT）：显示广告说明，可直接开始随机匹配。
 */
public class MatchDialog extends BannerAdDialog {

    public MatchDialog(Activity context, String remark) {
        super(context, "匹配有礼", remark, "立即匹配");
    }

    /**
     * 与首页的匹配按钮相同：需要登录，免打扰时不能匹配
     */
    @Override
    protected void onAction() {
        if (LogInActivity.hasLogIn(mContext)) {
            // A disturb value of "1" blocks matching and shows an alert with a single confirm
            // button instead of starting the match.
            if ("1".equals(UserInfo.getInstance().getDisturb())) {
                new AlertCommonDialog(mContext, "目前处于免打扰状态，无法进行匹配哦～", "确定", null).show();
            } else {
                AgoraMatchingActivity.startMethod(mContext, new HXVoiceEtxBean(), false);
            }
        }
    }
}
