/*
 * Subscribes to RxJava 1 streams of BaseResponse and unwraps each into an onSuccess(data) or
 * onFailure(code, message) hook for subclasses. onStart opens the loading dialog and records that
 * in loadingShown; onNext, onCompleted and onError each call dismissLoading, which closes it once.
 * onError maps an HttpException to its status code and other errors to CODE_LOCAL_ERROR, each with
 * a message, before calling onFailure.
 */
package com.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.http.model.response.BaseResponse;
import com.raltavik.app.ui.BaseActivity;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * 接口返回的统一处理：code 为成功时回调 onSuccess(data)，否则回调 onFailure(code, message)；
 * 网络或服务器错误也走 onFailure。showLoading 时，订阅开始显示加载框，结果到达时关闭。
 * 可在非主线程创建和订阅，加载框只在主线程上操作。
 */
public class ResponseSubscriber<T> extends Subscriber<BaseResponse<T>> {

    private static final String TAG = "ResponseSubscriber";

    /** 没有得到有效的服务器返回（网络不通、数据无法解析）时的返回码 */
    public static final int CODE_LOCAL_ERROR = -1;

    private final Activity activity;
    private final boolean showLoading;
    /**
     * True only between onStart opening a dialog and the first dismissLoading, which resets it so
     * later calls do nothing.
     */
    private boolean loadingShown = false;

    public ResponseSubscriber(Activity activity, boolean showLoading) {
        this.activity = activity;
        this.showLoading = showLoading;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A non-BaseActivity leaves loadingShown false, so dismissLoading never casts it.
        if (showLoading && activity instanceof BaseActivity) {
            loadingShown = true;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) activity).showDialog("加载中...");
                }
            });
        }
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        dismissLoading();
        // Hook exceptions are logged here and never reach onError, so onFailure is not called for
        // them.
        try {
            if (response.isSuccess()) {
                onSuccess(response.getData());
            } else {
                onFailure(response.getCode(), response.getMessage());
            }
        } catch (Exception e) {
            Log.e(TAG, "处理返回数据出错", e);
        }
    }

    @Override
    public void onCompleted() {
        // Does nothing after onNext already closed the dialog; it matters for a stream that
        // completes with no item.
        dismissLoading();
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        Log.e(TAG, "请求失败", e);
        int code;
        String message;
        // Non-2xx responses arrive as HttpException, e.g. 404 gives code 404; IOException means no
        // response; anything else, such as a conversion error, reports its own message.
        if (e instanceof HttpException) {
            code = ((HttpException) e).code();
            message = "服务器异常(" + code + ")";
        } else if (e instanceof IOException) {
            code = CODE_LOCAL_ERROR;
            message = "网络连接失败，请检查网络";
        } else {
            code = CODE_LOCAL_ERROR;
            message = "数据异常：" + e.getMessage();
        }
        // An exception thrown by onFailure is logged and goes no further.
        try {
            onFailure(code, message);
        } catch (Exception ex) {
            Log.e(TAG, "处理失败回调出错", ex);
        }
    }

    /**
     * 请求成功
     */
    public void onSuccess(T data) throws Exception {
    }

    /**
     * 请求失败，code 为服务器返回码、HTTP 状态码或 CODE_LOCAL_ERROR
     */
    public void onFailure(int code, String message) throws Exception {
        // The default only logs; subclasses override it to show the failure.
        Log.w(TAG, "onFailure code=" + code + " message=" + message);
    }

    /**
     * 只关闭本次请求打开的加载框，且只关一次，以免关掉回调里新请求打开的加载框
     */
    private void dismissLoading() {
        if (!loadingShown) {
            return;
        }
        loadingShown = false;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) activity).dissMissDialog();
            }
        });
    }

    /**
     * Runs inline on the main looper, otherwise posts, so the runnable then runs after this method
     * returns.
     */
    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
