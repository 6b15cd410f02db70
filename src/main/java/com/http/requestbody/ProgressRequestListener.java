package com.http.requestbody;

/**
 * 上传进度回调，在网络线程上执行
 */
public interface ProgressRequestListener {
    /**
     * @param bytesWritten  已写出的字节数
     * @param contentLength 总字节数，未知时为 -1
     * @param done          是否已全部写出
     */
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
