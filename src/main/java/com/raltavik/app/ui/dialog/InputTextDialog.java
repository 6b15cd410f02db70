/*
 * Builds the dialog from dialog_input_text, stretches its window to full width at the bottom of
 * the screen and keeps the keyboard up. A tap on send checks the text; only non-blank text closes
 * the dialog and reaches the subclass's sendKey.
 */
package com.raltavik.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.raltavik.app.R;

/**
 * 新鲜事评论/回复的输入框，显示在屏幕底部并弹出键盘。点“发送”把输入的文字交给 sendKey 并关闭。
 */
public abstract class InputTextDialog extends Dialog {

    private final String hint;
    private EditText etInput;

    public InputTextDialog(Context context) {
        this(context, "评论");
    }

    /**
     * @param hint 输入框的提示文字，例如“回复：昵称”
     */
    public InputTextDialog(Context context, String hint) {
        super(context, R.style.Theme_dialog);
        this.hint = hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_text);
        // Width and gravity are set on the window itself, so the panel spans the screen and sits
        // at its bottom edge.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        etInput = (EditText) findViewById(R.id.et_input_text);
        etInput.setHint(hint);
        findViewById(R.id.tv_input_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = etInput.getText().toString().trim();
                // Text is trimmed first, so "  hi " is sent as "hi", while "   " only shows a
                // toast and keeps the dialog open.
                if (key.isEmpty()) {
                    Toast.makeText(getContext(), "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Dismissed before sendKey, so the dialog is already closed when the subclass
                // handles the text.
                dismiss();
                sendKey(key);
            }
        });
    }

    /**
     * 点击发送时调用，key 为去掉首尾空格后的文字
     */
    public abstract void sendKey(String key);
}
