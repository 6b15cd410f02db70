/*
 * Downloads a voice clip over HTTP into the app cache on a background thread and hands the saved
 * file's path to the subclass on the main thread. doInBackground writes the response body to a
 * file and returns its path, or null on any failure. onPostExecute turns null into a toast and
 * otherwise calls the abstract onResult.
 */
package com.raltavik.app.function;

import android.content.Context;
import android.os.AsyncTask;

import com.raltavik.app.utils.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 下载一段语音到缓存目录，完成后在主线程把文件路径交给 onResult（调用方用 SpeexPlayer 播放）。
 * execute 的参数是语音的完整地址。
 */
public abstract class AsyTaskForLoadVoice extends AsyncTask<String, Void, String> {

    private final Context context;

    public AsyTaskForLoadVoice(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        String url = params[0];
        // The name comes from the hex of url.hashCode(), so the same URL always maps to the same
        // file and a repeat download overwrites it.
        File file = new File(context.getCacheDir(), "voice_" + Integer.toHexString(url.hashCode()));
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new java.net.URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(20 * 1000);
            // Any status other than 200 returns null before the file is opened, and onPostExecute
            // reports that as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            is.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit, including the early null return and the IOException path, so the
            // connection is always released.
            if (conn != null) conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String path) {
        // Null means either a non-200 status or an IOException in the background step.
        if (path == null) {
            DebugLog.toast("语音加载失败");
            return;
        }
        onResult(path);
    }

    public abstract void onResult(String fullfilepath);
}
