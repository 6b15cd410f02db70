/*
 * Abstract confirmation dialog with two rows, continue by paying and hang up. Each row calls its
 * subclass hook and then closes the dialog. The dialog cannot be cancelled by back or by an
 * outside touch, so one of the two rows must be chosen. When the user's gender value is "1", the
 * pay row's icon and text are switched to the pay variant as the dialog is created.
 */
package com.raltavik.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltavik.app.R;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.ScreenUtils;

public abstract class CallConfirmDialog extends Dialog {

    @Bind(R.id.ll_pay_continue)
    LinearLayout llPayContinue;

    @Bind(R.id.ll_hang_up)
    LinearLayout llHangUp;

    @Bind(R.id.iv_pay_continue)
    ImageView ivPayContinue;

    @Bind(R.id.tv_pay_continue)
    TextView tvPayContinue;

    private Context mContext;
    private String mCid;

    public CallConfirmDialog(Context context, String cId) {
        super(context);
        mContext = context;
        mCid = cId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 无标题
        Window window = getWindow();
        // requestFeature must come before setContentView, otherwise Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // 布局
        setContentView(R.layout.dialog_call_confirm);

        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is as wide as the screen and centred.
        lp.width = ScreenUtils.getScreenWidth(mContext);
        lp.gravity = Gravity.CENTER;

        // Binding follows setContentView, and initDatas needs the bound image and text.
        ButterKnife.bind(this);
        initDatas();
    }

    private void initDatas() {

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        String gender = UserInfo.getInstance().getGender();
        // Any other gender value, including null, keeps the layout's default icon and text.
        if ("1".equals(gender)) {

            ivPayContinue.setImageResource(R.drawable.icon_pay);
            tvPayContinue.setText("付费继续");

        }
    }

    @OnClick({R.id.ll_pay_continue, R.id.ll_hang_up})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_pay_continue:

                // The hook runs before dismiss, while the fields are still bound.
                leftBtn();
                dismiss();
                break;

            case R.id.ll_hang_up:

                rightBtn();
                dismiss();
                break;
        }
    }

    /**
     * After unbind the fields are null. onCreate, which binds them, runs only once per instance.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ButterKnife.unbind(this);
    }

    /**
     * Called when the pay-continue row is tapped.
     */
    public abstract void leftBtn();

    /**
     * Called when the hang-up row is tapped.
     */
    protected abstract void rightBtn();

}
