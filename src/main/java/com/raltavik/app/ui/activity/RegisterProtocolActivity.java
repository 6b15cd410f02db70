/*
 * Reuses MakeMoneyRaidersActivity's page, supplying its own title and a page bundled in assets
 * through the two overrides.
 */
package com.raltavik.app.ui.activity;

/**
 * 用户协议，页面随应用打包在 assets 里
 */
public class RegisterProtocolActivity extends MakeMoneyRaidersActivity {

    public static final String PROTOCOL_URL = "file:///android_asset/register_protocol.html";

    @Override
    protected String pageTitle() {
        return "用户协议";
    }

    @Override
    protected String pageUrl() {
        return PROTOCOL_URL;
    }
}
