/*
 * Posts simple system notifications that open a caller-supplied Intent when tapped. getInstance
 * lazily creates one manager bound to the application's NotificationManager. showNotifition turns
 * a NotifitionInfo holder into a notification and gives each notification a fresh id from a
 * counter.
 */
package com.raltavik.app.function;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;

public class MNotifitionManager {


    private static MNotifitionManager mInstance;

    private NotificationManager mNotificationManager;

    /**
     * Incremented before use, so the first notification gets id 1. The counter lives only as long
     * as the instance, so numbering restarts with each process.
     */
    private int id = 0;

    private MNotifitionManager() {
        mNotificationManager = (NotificationManager) DouQuApplication.getAppInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);

    }


    public static MNotifitionManager getInstance() {

        if (mInstance == null) {
            synchronized (DouQuImageLoader.class) {
                if (mInstance == null) mInstance = new MNotifitionManager();
            }
        }
        return mInstance;

    }


    public void showNotifition(NotifitionInfo notifitionInfo) {

        // The new id is also the request code, so each notification gets its own PendingIntent.
        // With a fixed code, FLAG_UPDATE_CURRENT would rewrite the extras of an earlier
        // notification whose Intent matches.
        PendingIntent pIntent = PendingIntent.getActivity(DouQuApplication.getAppInstance(), ++id, notifitionInfo.getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto cancel removes the notification when it is tapped, and DEFAULT_ALL applies the
        // default sound, vibration and lights.
        Notification n = new NotificationCompat.Builder(DouQuApplication.getAppInstance())
                .setSmallIcon(R.drawable.app_logo)
                .setLargeIcon(BitmapFactory.decodeResource(DouQuApplication.getAppInstance().getResources(), R.drawable.app_logo))
                .setContentTitle(notifitionInfo.getTitle())
                .setContentText(notifitionInfo.getContent())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pIntent)
                .build();

        // Each call posts under a new id, so notifications stack instead of replacing one another.
        mNotificationManager.notify(id, n);

    }

    /**
     * A mutable holder from which showNotifition reads the title, the text and the Intent to open.
     */
    public static class NotifitionInfo {

        private String title;

        private String content;

        private long time;

        private Intent intent;

        public NotifitionInfo(String title, String content, long time, Intent intent) {
            this.title = title;
            this.content = content;
            this.time = time;
            this.intent = intent;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public Intent getIntent() {
            return intent;
        }

        public void setIntent(Intent intent) {
            this.intent = intent;
        }
    }

}
