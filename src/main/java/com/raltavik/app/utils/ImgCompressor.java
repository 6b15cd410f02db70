package com.raltavik.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传前压缩图片：长边缩到不超过 MAX_SIDE 像素，存为 JPEG 到缓存目录。
 * 在后台线程压缩，全部完成后在主线程回调一次，结果与传入的路径一一对应，压缩失败的位置为 null。
 */
public class ImgCompressor {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private final File outDir;
    private CompressListener listener;

    private ImgCompressor(Context context) {
        outDir = new File(context.getCacheDir(), "compress");
    }

    public static ImgCompressor getInstance(Context context) {
        return new ImgCompressor(context.getApplicationContext());
    }

    public ImgCompressor withListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void startCompress(final List<String> paths) {
        final List<String> srcPaths = new ArrayList<>(paths);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<CompressResult> results = new ArrayList<>();
                for (String path : srcPaths) {
                    results.add(compress(path));
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCompressEnd(results);
                        }
                    }
                });
            }
        }, "ImgCompressor").start();
    }

    private CompressResult compress(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        outDir.mkdirs();
        File out = new File(outDir, System.currentTimeMillis() + "_" + new File(srcPath).getName() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
        } catch (IOException e) {
            DebugLog.e("ImgCompressor", "compress " + srcPath + ": " + e);
            return null;
        } finally {
            bitmap.recycle();
        }
        return new CompressResult(out.getAbsolutePath());
    }

    public interface CompressListener {
        void onCompressEnd(List<CompressResult> imageOutPath);
    }

    public static class CompressResult {
        private final String outPath;

        public CompressResult(String outPath) {
            this.outPath = outPath;
        }

        public String getOutPath() {
            return outPath;
        }
    }
}
