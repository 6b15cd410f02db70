/*
 * Shows and updates one ongoing notification with a custom RemoteViews layout for an APK download.
 * showCustomizeNotification must run first, because it creates the contentView and notification
 * that the other methods change. Each change re-posts under the same notificationId, which
 * replaces the shown notification instead of adding another. Once the text is changed to a result,
 * the notification stops being ongoing and becomes auto-cancelling.
 */
package com.raltavik.app.function;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.raltavik.app.R;

/**
 * 下载新版本时通知栏里的进度通知（自定义布局：标题、进度条和进度文字）。
 */
public class DownloadApkNotification {

    /**
     * Null until showCustomizeNotification runs; every update method needs it set.
     */
    public Notification notification;

    private final Context context;
    private PendingIntent contentIntent;
    private final int notificationId;
    private final NotificationManager notificationManager;
    private RemoteViews contentView;

    public DownloadApkNotification(Context context, PendingIntent contentIntent, int notificationId) {
        this.context = context;
        this.contentIntent = contentIntent;
        this.notificationId = notificationId;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The layout must contain iv_icon_notification, tv_title_notification,
     * tv_progress_notification and pb_notification, since this method and every later update write
     * into them.
     */
    public void showCustomizeNotification(int icon, String title, int layoutId) {
        contentView = new RemoteViews(context.getPackageName(), layoutId);
        contentView.setImageViewResource(R.id.iv_icon_notification, icon);
        contentView.setTextViewText(R.id.tv_title_notification, title);
        contentView.setTextViewText(R.id.tv_progress_notification, "0%");
        // The max is 100, so progress is a percentage, and the bar is determinate.
        contentView.setProgressBar(R.id.pb_notification, 100, 0, false);
        notification = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText("0%")
                .setContent(contentView)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Progress should be within 0 to 100 to match the bar's max; for example, 42 fills the bar to
     * 42 and sets the text to "42%".
     */
    public void changeProgressStatus(int progress) {
        contentView.setProgressBar(R.id.pb_notification, 100, progress, false);
        setText(progress + "%");
    }

    /**
     * Replaces the progress text, e.g. with the result of the download. The download is over, so
     * the notification can be cleared.
     */
    public void changeNotificationText(String text) {
        // Clearing the ongoing flag and adding auto-cancel lets the user dismiss it or have it
        // removed on tap. The flags take effect when setText re-posts.
        notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        setText(text);
    }

    public void changeContentIntent(PendingIntent intent) {
        contentIntent = intent;
        // The field is also updated so later re-posts keep the new intent.
        notification.contentIntent = intent;
        notificationManager.notify(notificationId, notification);
    }

    private void setText(String text) {
        contentView.setTextViewText(R.id.tv_progress_notification, text);
        // Keeps the standard text extra in step with the custom view's progress text.
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        notificationManager.notify(notificationId, notification);
    }
}
