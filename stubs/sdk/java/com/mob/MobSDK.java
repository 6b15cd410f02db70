/*
 * Stand-in for the Mob SDK's com.mob.MobSDK (ShareSDK's base): keeps the application context given
 * to init.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
