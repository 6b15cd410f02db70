/*
 * Keeps a static list of activities in the order they were added. Code can use it to find the
 * newest one still running or to finish them all at once.
 */
package com.raltavik.app.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的界面，以便一次全部关闭（退出登录、账号在别处登录等）。
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 最后打开、还没在关闭的界面；没有时为 null */
    public static Activity getTopActivity() {
        // Searches from the newest entry and skips any that are already finishing.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    public static void removeAllActivity() {
        // finish 会触发 onDestroy 中的 removeActivity，所以先复制一份
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Empties the list here too, so no entry is left once the call returns, even before the
        // activities are destroyed.
        activities.clear();
    }
}
