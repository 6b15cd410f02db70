/*
 * Downloads an updated APK in the background as a started service and reports progress in a
 * notification and through sticky EventBus events. When the download is done, the notification
 * becomes an install prompt. onStartCommand shows the notification and starts one DownFileThread
 * on a new thread. That thread streams the HTTP response into a file on external storage and posts
 * int codes to updateHandler, which runs on the main thread because it is created with the
 * service. Codes 0 to 99 are progress, -1 is failure, -2 is completion and -3 is a restart with a
 * rebuilt URL; failure and completion stop the service, and onDestroy asks a running thread to
 * stop.
 */
package com.raltavik.app.function;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;

import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.ui.activity.MenuActivity;
import com.raltavik.app.utils.AppDeviceInfo;
import com.raltavik.app.utils.DebugLog;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

/**
 * Description:后台下载APK
 */
public class DownloadApkServices extends Service {
    /**
     * These codes match the ones DownFileThread sends. They stay negative so they never collide
     * with progress values 0 to 99, which the default branch handles.
     */
    private static final int CHECK_URL = -3;
    private static final int DOWNLOAD_COMPLETE = -2;
    private static final int DOWNLOAD_FAIL = -1;

    /**
     * Target path of the download, reused when CHECK_URL starts a new thread.
     */
    String filePathString;
    DownFileThread downFileThread;
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;
    DownloadApkNotification myNotification;

    public DownloadApkServices() {

        DebugLog.i("service", "DownloadServices1");
    }

    @Override
    public void onCreate() {
        DebugLog.i("service", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {

        DebugLog.i("service", "onDestroy");
        // This only sets a flag: the thread notices it before its next read, so a read already
        // blocking first finishes or times out.
        if (downFileThread != null) {
            downFileThread.interruptThread();
        }

        stopSelf();
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.i("service", "onStartCommand");
        // A download is still running: a second start would write the same file.
        if (downFileThread != null) return super.onStartCommand(intent, flags, startId);
        updateIntent = new Intent(this, MenuActivity.class);
        // This local variable shadows the updatePendingIntent field. Tapping the notification
        // during the download opens MenuActivity.
        PendingIntent updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
        myNotification = new DownloadApkNotification(this, updatePendingIntent, 1);
        myNotification.showCustomizeNotification(R.drawable.app_logo, "下载更新", R.layout.item_notifition_downliad_akp);
        // The file is always quyuedan.apk at the root of external storage, so each new download
        // overwrites the previous file.
        filePathString = Environment.getExternalStorageDirectory().getAbsolutePath() + "/quyuedan.apk";
        // The download URL is the base address with the device's channel appended.
        downFileThread = new DownFileThread(updateHandler, URL.DOWNLOAD_APK + AppDeviceInfo.getChannelMessage(), filePathString);
        new Thread(downFileThread).start();
        return super.onStartCommand(intent, flags, startId);

    }


    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_FAIL:
                    myNotification.changeNotificationText("文件下载失败！");
                    stopSelf();
                    break;
                case DOWNLOAD_COMPLETE:
                    // getApkFile is non-null here because the thread sets isFinished before it
                    // sends this code.
                    Uri uri = Uri.fromFile(downFileThread.getApkFile());
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // Swapping the content intent makes a tap on the finished notification open
                    // the system installer for the downloaded file.
                    updatePendingIntent = PendingIntent.getActivity(DownloadApkServices.this, 0, installIntent, 0);
                    myNotification.changeContentIntent(updatePendingIntent);
                    myNotification.notification.defaults = Notification.DEFAULT_SOUND;
                    myNotification.changeNotificationText("下载完成，请点击安装！");
                    // Progress 100 is the only event that carries the file. Because it is posted
                    // sticky, a screen that subscribes later still receives it.
                    DownLoadInfo downLoadInfo = new DownLoadInfo(100);
                    downLoadInfo.file = downFileThread.getApkFile();
                    EventBus.getDefault().postSticky(downLoadInfo);
                    stopSelf();
                    break;
                case CHECK_URL:
                    if (msg.obj != null) {
                        // A non-null obj keeps the channel suffix, and a null obj falls back to
                        // the fixed "douqu" suffix. The new thread replaces the field, so
                        // onDestroy only reaches this latest one.
                        downFileThread = new DownFileThread(updateHandler, URL.DOWNLOAD_APK +
                                AppDeviceInfo.getChannelMessage(),
                                filePathString);
                    } else {
                        downFileThread = new DownFileThread(updateHandler, URL.DOWNLOAD_APK +
                                "douqu",
                                filePathString);
                    }
                    new Thread(downFileThread).start();
                    break;
                default:
                    DebugLog.i("service", "default" + msg.what);
                    // Any other code is a percentage from the thread. Posting it sticky lets a
                    // late subscriber see the latest value.
                    myNotification.changeProgressStatus(msg.what);
                    DownLoadInfo progressInfo = new DownLoadInfo(msg.what);
                    EventBus.getDefault().postSticky(progressInfo);
                    break;
            }
        }
    };

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        DebugLog.i("service", "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.i("service", "onBind");
        return null;
    }


    /**
     * Talks to the service only through the handler and the interrupted flag. The written file
     * becomes visible through getApkFile once the whole body has arrived.
     */
    public static class DownFileThread implements Runnable {
        public static final int DOWNLOAD_FAIL = -1;
        public static final int DOWNLOAD_COMPLETE = -2;

        Handler mHandler;
        String urlStr;
        File apkFile;
        boolean isFinished;
        public static final String TAG = "DownFileThread";
        boolean interrupted = false;

        public DownFileThread(Handler handler, String urlStr, String filePathName) {
            Log.i(TAG, urlStr);
            this.mHandler = handler;
            this.urlStr = urlStr;
            this.apkFile = new File(filePathName);
            this.isFinished = false;
        }

        public File getApkFile() {
            // Returns null until a download has completed, so a caller never receives a partly
            // written file.
            if (isFinished) return apkFile;
            else return null;
        }

        public boolean isFinished() {
            return isFinished;
        }

        /**
         * Read by the download loop before each read; there is no other way to stop the thread.
         */
        public void interruptThread() {
            this.interrupted = true;
        }

        @Override
        public void run() {
            // Without mounted external storage nothing is opened, and failure is reported at once.
            if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                java.net.URL url = null;
                HttpURLConnection conn = null;
                InputStream is = null;

                // Both policies only log violations. The thread policy covers this worker thread,
                // and the VM policy covers the whole process.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().build());

                try {
                    url = new java.net.URL(urlStr);
                    conn = (HttpURLConnection) url.openConnection();
                    // Allows 5 s to connect and 20 s per read, so a stalled server ends the
                    // download with an exception instead of hanging.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(20 * 1000);
                    is = conn.getInputStream();
                } catch (MalformedURLException e) {
                    DebugLog.i("DownFileThread", "MalformedURLException");
                    e.printStackTrace();
                } catch (Exception e) {
                    DebugLog.i("DownFileThread", "获得输入流失败");
                    e.printStackTrace();
                }

                FileOutputStream fos = null;
                try {
                    // Opening the stream truncates any earlier file at this path, even when the
                    // connection has already failed.
                    fos = new FileOutputStream(apkFile);
                } catch (FileNotFoundException e) {
                    DebugLog.i("DownFileThread", "获得输出流失败：new FileOutputStream(apkFile);");
                    e.printStackTrace();
                }
                // no connection or no output file: report failure instead of crashing
                if (conn == null || fos == null) {
                    mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                    return;
                }
                BufferedInputStream bis = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;

                // For a 2,000,000-byte body, num is 100 / 2,000,000 = 0.00005, so after 1,024,000
                // bytes per is 51.
                int length = conn.getContentLength();
                int per;

                // With this counter, the first progress message goes out after the 513th read and
                // later ones every 512 reads. With full 1024-byte reads, that is about every 512
                // KiB.
                int count = 0;
                // Without a content length (-1) the progress stays 0 until the completion message.
                double num = length > 0 ? (double) 100 / length : 0;
                try {
                    DebugLog.i("threadStatus", "开始下载");
                    // The flag is checked before every read, so an interrupt leaves a partial
                    // file. That ends in the failure branch below unless the body was already
                    // complete.
                    while (!interrupted) {
                        if ((len = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            total += len;
                            // 100 is left to the completion message, which carries the file.
                            per = Math.min((int) (total * num), 99);
                            DebugLog.i("num", num + "," + total + "," + per);
                            if (count >= 512) {
                                DebugLog.i("time", "time");
                                count = 0;
                                Message message = Message.obtain();
                                message.what = per;
                                mHandler.sendMessage(message);
                            }
                            count++;
                        }
                        else {
                            break;
                        }
                    }
                    fos.close();
                    bis.close();
                    // The streams are closed before the result is reported, so the file is
                    // complete on disk when the handler acts on it.
                    is.close();
                    // Without a content length the end of the stream completes it, unless interrupted.
                    if (total == length || length == -1 && !interrupted) {
                        isFinished = true;
                        mHandler.sendEmptyMessage(DOWNLOAD_COMPLETE);
                        DebugLog.i("DownFileThread", "下载完成结束");
                    } else {
                        DebugLog.i("DownFileThread", "强制中途结束");
                        mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                    }
                } catch (IOException e) {
                    DebugLog.i("DownFileThread", "异常中途结束");
                    mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                    e.printStackTrace();
                } finally {
                    // The try block may already have closed these streams; closing them again has
                    // no effect on these stream types.
                    try {
                        fos.close();
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    conn.disconnect();
                }

            } else {
                DebugLog.i("DownFileThread", "外部存储卡不存在，下载失败！");
                mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            }
        }
    }

    /**
     * An event posted sticky to EventBus. It carries progress 0 to 99 with a null file while
     * downloading, and 100 with the finished file on completion.
     */
    public static class DownLoadInfo {

        public DownLoadInfo(int progress) {
            this.progress = progress;
        }

        public int progress;
        public File file;

    }

}
