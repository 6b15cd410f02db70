/*
 * Screen that shows a bundled HTML page in a ProgressWebView under a title bar with a back button.
 * pageTitle and pageUrl are protected hooks called from onCreate, so a subclass can show another
 * page and title with the same layout.
 */
package com.raltavik.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.widghts.ProgressWebView;

/**
 * 赚钱攻略，页面随应用打包在 assets 里；用户协议（RegisterProtocolActivity）用同一个网页界面
 */
public class MakeMoneyRaidersActivity extends BaseActivity {

    public static final String RAIDERS_URL = "file:///android_asset/make_money_raiders.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        TextView tvTitle = (TextView) findViewById(R.id.tv_web_title);
        // The initial title comes from the hook until the web view replaces it.
        tvTitle.setText(pageTitle());
        findViewById(R.id.iv_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ProgressWebView webView = (ProgressWebView) findViewById(R.id.wv_page);
        // 页面加载后标题换成页面的 title
        webView.setTitle(tvTitle);
        webView.loadUrl(pageUrl());
    }

    protected String pageTitle() {
        return "赚钱攻略";
    }

    protected String pageUrl() {
        return RAIDERS_URL;
    }
}
