/*
 * Started service that runs a one-second timer on the main looper. Each tick posts a
 * TimeCountDownInfo event, and every HEART_PING_SECONDS ticks it also sends a heartbeat request.
 * onStartCommand starts the timer only when it is not already running, and onDestroy stops it.
 * running and seconds are changed only on the main thread, where the lifecycle callbacks and the
 * handler both run.
 */
package com.raltavik.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.http.YunDanUrlService;
import com.http.model.request.BasePostParam;
import com.http.model.response.BaseResponse;
import com.raltavik.app.beans.TimeCountDownInfo;
import com.raltavik.app.utils.DebugLog;

import de.greenrobot.event.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录后运行的心跳服务：每秒在主线程发一次 TimeCountDownInfo（通话界面的计时、心跳和计费都靠它），
 * 每 HEART_PING_SECONDS 秒向服务器发一次心跳（启动时立即发一次）。退出登录时停止。
 */
public class HeartbeatService extends Service {

    public static final int HEART_PING_SECONDS = 30;

    /**
     * A main-looper handler keeps ticks, event posts and the counter on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int seconds;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Not rescheduling when running is false ends the loop, in addition to removeCallbacks
            // in onDestroy.
            if (!running) {
                return;
            }
            seconds++;
            EventBus.getDefault().post(new TimeCountDownInfo());
            // With 30, pings go out at ticks 30, 60, 90 and so on, after the one sent at start, so
            // one goes out about every 30 s.
            if (seconds % HEART_PING_SECONDS == 0) {
                heartPing();
            }
            // The next tick is scheduled after this tick's work, so each period is one second plus
            // that work, and the count slowly falls behind wall time.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startService 可能被调用多次，只启动一个计时
        if (!running) {
            running = true;
            // Resetting the counter makes the first periodic ping come 30 ticks after the
            // immediate one.
            seconds = 0;
            heartPing();
            handler.postDelayed(tick, 1000);
        }
        // START_STICKY asks the system to recreate the service after it is killed. It then calls
        // onStartCommand again, possibly with a null intent, which this code does not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    private void heartPing() {
        YunDanUrlService.SERVICE.heartPing(new BasePostParam())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseResponse<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged and not retried; the next ping still goes out
                        // on schedule.
                        DebugLog.e("HeartbeatService", "heartPing: " + e);
                    }

                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        DebugLog.d("HeartbeatService", "heartPing");
                    }
                });
    }
}
