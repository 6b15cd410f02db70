/*
 * Turns connectivity broadcasts into two hooks. onNetConnected runs when an active network is
 * connected. onNetDisConnected runs otherwise, including when there is no active network. Both
 * hooks are empty here, so all behaviour comes from subclasses.
 */
package com.raltavik.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化广播（ConnectivityManager.CONNECTIVITY_ACTION），由界面动态注册。
 * 收到后按当前网络状态回调 onNetConnected 或 onNetDisConnected，子类覆盖这两个方法更新界面。
 */
public class NetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, so the hooks run only for connectivity changes.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null means there is no default network, and that is treated as disconnected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            onNetConnected();
        } else {
            onNetDisConnected();
        }
    }

    /**
     * 网络已连接
     */
    public void onNetConnected() {
    }

    /**
     * 网络已断开
     */
    public void onNetDisConnected() {
    }
}
