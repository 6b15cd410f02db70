/*
 * Turns a raw ResponseBody callback into the same success/failure hooks that ResponseSubscriber
 * offers. onResponse reduces an HTTP error status, or the parsed JSON envelope, to one code,
 * message and data; onFailure maps transport errors to CODE_LOCAL_ERROR. Both pass through
 * deliver, which on the main thread closes the dialog the constructor opened and then calls
 * onSuccess or onFailure. Subclasses override those two hooks, and exceptions they throw are
 * logged, not propagated.
 */
package com.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.http.model.response.BaseResponse;
import com.raltavik.app.ui.BaseActivity;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 直接返回 ResponseBody 的接口（文件上传）的回调。返回体与 BaseResponse 格式相同：
 * code 成功时把 data 作为 JSON 字符串交给 onSuccess（如 {"photoUrl":"files/a.png"}），
 * 否则交给 onFailure(code, message)，默认提示失败原因。
 * showLoading 时创建即显示加载框，结果到达时关闭。
 */
public class OnOkHttpDataCallBack<T> implements Callback<ResponseBody> {

    private static final String TAG = "OnOkHttpDataCallBack";

    private final Activity activity;
    /**
     * Together with the activity type, decides both whether the constructor shows the dialog and
     * whether deliver closes it; an activity that is not a BaseActivity skips both.
     */
    private final boolean showLoading;

    /**
     * @param clazz data 的类型；调用方都传 String.class，data 以 JSON 字符串交给 onSuccess
     */
    public OnOkHttpDataCallBack(Activity activity, Class<T> clazz, boolean showLoading) {
        this.activity = activity;
        this.showLoading = showLoading;
        // The dialog opens when the callback is created, and only deliver closes it, so such a
        // callback needs to be handed to a call that finishes.
        if (showLoading && activity instanceof BaseActivity) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) OnOkHttpDataCallBack.this.activity).showDialog("上传中...");
                }
            });
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        int code;
        String message;
        String data = null;
        // A non-2xx status leaves the body unread; the status becomes the code, e.g. 500 yields
        // code 500 with the server-error message.
        if (!response.isSuccessful()) {
            code = response.code();
            message = "服务器异常(" + code + ")";
        } else {
            try {
                // A null body, non-JSON text, a non-object root or a non-numeric code all throw
                // here and end in the catch as CODE_LOCAL_ERROR.
                JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                code = json.has("code") ? json.get("code").getAsInt() : ResponseSubscriber.CODE_LOCAL_ERROR;
                message = json.has("message") && !json.get("message").isJsonNull() ? json.get("message").getAsString() : "";
                JsonElement dataElement = json.get("data");
                if (dataElement != null && !dataElement.isJsonNull()) {
                    // A primitive is passed as its plain text, e.g. a string without quotes; an
                    // object or array is passed as JSON text, e.g. ["a","b"].
                    data = dataElement.isJsonPrimitive() ? dataElement.getAsString() : dataElement.toString();
                }
            } catch (Exception e) {
                Log.e(TAG, "返回数据解析失败", e);
                code = ResponseSubscriber.CODE_LOCAL_ERROR;
                message = "数据异常";
            }
        }
        deliver(code, message, data);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.e(TAG, "请求失败", t);
        // IOException covers network failures and timeouts, and also the host errors
        // HostInterceptor throws, which therefore show the network message.
        deliver(ResponseSubscriber.CODE_LOCAL_ERROR, t instanceof IOException ? "网络连接失败，请检查网络" : "请求失败：" + t.getMessage(), null);
    }

    /**
     * Hooks and dialog touch the UI, so they run on the main thread; when already there the
     * runnable runs inline.
     */
    private void deliver(final int code, final String message, final String data) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Closing first means a dialog opened by the hook itself stays open.
                if (showLoading && activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dissMissDialog();
                }
                // Hook exceptions are logged and dropped, so a throwing onSuccess never falls
                // through to onFailure.
                try {
                    if (code == BaseResponse.CODE_SUCCESS) {
                        onSuccess(data);
                    } else {
                        onFailure(code, message);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "处理返回数据出错", e);
                }
            }
        });
    }

    /**
     * 上传成功，data 为返回的 data 部分（JSON 字符串）
     */
    public void onSuccess(String data) throws Exception {
    }

    /**
     * 上传失败，默认提示失败原因
     */
    public void onFailure(int code, String message) throws Exception {
        // The activity is the Toast context; if it is null makeText throws, and deliver logs that.
        Toast.makeText(activity, "上传失败：" + message, Toast.LENGTH_SHORT).show();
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
