package com.raltavik.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.raltavik.app.DouQuApplication;

/**
 * 调试日志与调试提示，DEBUG 为 false 时都不输出。
 */
public class DebugLog {

    public static boolean DEBUG = true;

    private static final String TAG = "DouQu";

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }

    /**
     * 短提示；可在任意线程调用，提示在主线程显示。
     */
    public static void toast(final String msg) {
        if (!DEBUG) return;
        Log.i(TAG, "toast: " + msg);
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DouQuApplication.getAppInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
