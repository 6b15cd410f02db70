/*
 * Application subclass that holds the shared instance and two city choices, and starts the push,
 * analytics, share and chat SDKs in onCreate.
 */
package com.raltavik.app;

import android.app.Application;

import com.hyphenate.chatuidemo.DemoHelper;
import com.mob.MobSDK;
import com.raltavik.app.ui.model.CityBean;
import com.tendcloud.tenddata.TCAgent;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：保存定位城市与所选城市，启动推送、统计、分享与聊天的 SDK。
 */
public class DouQuApplication extends Application {

    private static DouQuApplication instance;

    /** 定位到的城市；没有定位时各项为空 */
    public CityBean locateCity = new CityBean();

    /** 用户在城市选择页选的城市；id 为 0 表示全部城市 */
    public CityBean changeCity = new CityBean();

    public static DouQuApplication getAppInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code started by the SDK inits, such as DemoHelper's message listener, can
        // reach getAppInstance.
        instance = this;
        JPushInterface.init(this);
        TCAgent.init(this);
        MobSDK.init(this);
        DemoHelper.getInstance().init(this);
    }
}
