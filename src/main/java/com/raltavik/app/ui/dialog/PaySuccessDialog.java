/*
 * Dialog shown after an order is paid. onCreate inflates the layout, renders the HTML title and
 * wires three buttons. onClick sends chat and phone taps to the subclass's chatTa and phoneTa,
 * then closes the dialog.
 */
package com.raltavik.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.raltavik.app.R;

/**
 * 下单支付成功后的提示。标题为 HTML 文字，调用方决定“和Ta聊天”和“给Ta打电话”做什么。
 */
public abstract class PaySuccessDialog extends Dialog implements View.OnClickListener {

    private final String appliedTitle;

    public PaySuccessDialog(Context context, String appliedTitle) {
        super(context, R.style.Theme_dialog);
        this.appliedTitle = appliedTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after content has
        // been added throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay_success);
        ((TextView) findViewById(R.id.tv_pay_success_content)).setText(Html.fromHtml(appliedTitle));
        findViewById(R.id.tv_chat_ta).setOnClickListener(this);
        findViewById(R.id.tv_phone_ta).setOnClickListener(this);
        findViewById(R.id.tv_pay_success_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The close button has no case of its own, so it only reaches the shared dismiss below.
        // For the two action buttons, the callback runs first and the dialog closes afterwards.
        switch (view.getId()) {
            case R.id.tv_chat_ta:
                chatTa();
                break;
            case R.id.tv_phone_ta:
                phoneTa();
                break;
        }
        dismiss();
    }

    public abstract void chatTa();

    public abstract void phoneTa();
}
