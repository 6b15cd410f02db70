/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (push needs the JPush service,
 * which cannot be had here: no push ever arrives). setAlias keeps the alias and answers success
 * (0) on the main thread; the lifecycle calls do nothing.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    private static String alias;

    public static void init(Context context) {
    }

    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        alias = newAlias;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.gotResult(0, newAlias, null);
            }
        });
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onKillProcess(Context context) {
    }
}
