package com.raltavik.app.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * 视频相关的小工具。
 */
public class VideoUtils {

    /**
     * 取视频第一帧作封面；文件读不出画面时返回 null。
     */
    public static Bitmap getVideoThumbnail(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            DebugLog.e("VideoUtils", "getVideoThumbnail: " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                DebugLog.e("VideoUtils", "release: " + e);
            }
        }
    }
}
