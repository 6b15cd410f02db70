/*
 * Working replacement (with com.hyphenate.chat.EMClient) of the Hyphenate SDK's
 * com.hyphenate.EMCallBack: the result of an asynchronous call, reported on the SDK's background
 * thread.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
