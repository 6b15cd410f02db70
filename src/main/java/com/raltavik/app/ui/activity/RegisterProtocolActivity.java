package com.raltavik.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.widghts.ProgressWebView;

/**
 * 用户协议，页面随应用打包在 assets 里
 */
public class RegisterProtocolActivity extends BaseActivity {

    public static final String PROTOCOL_URL = "file:///android_asset/register_protocol.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        TextView tvTitle = (TextView) findViewById(R.id.tv_web_title);
        tvTitle.setText("用户协议");
        findViewById(R.id.iv_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ProgressWebView webView = (ProgressWebView) findViewById(R.id.wv_page);
        // 页面加载后标题换成页面的 title
        webView.setTitle(tvTitle);
        webView.loadUrl(PROTOCOL_URL);
    }
}
