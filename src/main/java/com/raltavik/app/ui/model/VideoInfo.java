/*
 * Public-field record for one video: file path, MIME type, bitmap, title, time, duration, size and
 * a selection flag that starts false.
 */
package com.raltavik.app.ui.model;

import android.graphics.Bitmap;

public class VideoInfo {
    public String filePath;
    public String mimeType;
    public Bitmap b;
    public String title;
    public long time;
    public long duration;
    public long size;
    public boolean isSelected = false;

    /**
     * isSelected is left out of the text, and time is printed inside quotes.
     */
    @Override
    public String toString() {
        return "VideoInfo{" +
                "filePath='" + filePath + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", b=" + b +
                ", title='" + title + '\'' +
                ", time='" + time + '\'' +
                ", duration=" + duration +
                ", size=" + size +
                '}';
    }
}
