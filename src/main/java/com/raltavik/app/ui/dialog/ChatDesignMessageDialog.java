/*
 * Abstract sheet anchored at the bottom right that offers four preset messages. Tapping one passes
 * its trimmed text to onMessageClick, and every handled tap, including one on the container, then
 * closes the sheet. Views are bound in onCreate, unbound on each dismiss and bound again in
 * onStart when tv1 is null, so the same instance can be shown more than once. Subclasses may
 * override init, which runs once after the first bind.
 */
package com.raltavik.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltavik.app.R;

public abstract class ChatDesignMessageDialog extends Dialog {

    @Bind(R.id.tv1)
    TextView tv1;

    @Bind(R.id.tv2)
    TextView tv2;

    @Bind(R.id.tv3)
    TextView tv3;

    @Bind(R.id.tv4)
    TextView tv4;
    private Context mContext;

    public ChatDesignMessageDialog(Context context) {
        // Uses its own theme. The window animation is set separately in onCreate.
        super(context, R.style.Theme_Design_Message_Dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_design_message);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width, height wrapped to the content, anchored at the bottom right.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // Animation style used as the window appears and disappears.
        lp.windowAnimations=R.style.Animation_Design_Message_Dialog;
        ButterKnife.bind(this);
        // init runs once, after binding, so it can use the text fields.
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A later show() does not run onCreate again, so the fields that dismiss cleared are bound here.
        if (tv1 == null) ButterKnife.bind(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Fields are null after this, until onStart binds them again on a later show().
        ButterKnife.unbind(this);
    }

    /**
     * Empty by default, for subclasses to override.
     */
    protected void init() {
    }

    @OnClick({R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.ll})
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the container sends nothing but still falls through to dismiss.
            case R.id.ll:
                break;
            case R.id.tv1:
                // The message is read from the view itself, so whatever text the layout or init
                // placed there is sent, trimmed.
                onMessageClick(tv1.getText().toString().trim());
                break;
            case R.id.tv2:
                onMessageClick(tv2.getText().toString().trim());
                break;
            case R.id.tv3:
                onMessageClick(tv3.getText().toString().trim());
                break;
            case R.id.tv4:
                onMessageClick(tv4.getText().toString().trim());
                break;
        }
        // dismiss runs after onMessageClick, so the callback runs while the fields are still
        // bound.
        dismiss();
    }

    /**
     * Receives the trimmed text of the tapped preset.
     */
    public abstract void onMessageClick(String message);
}
