/*
 * Records a short video for a caller that started it with startMethod. The camera is opened in
 * onResume and released in onPause. Preview starts from openCamera or surfaceCreated, whichever
 * finds the other half ready. startRecord unlocks the camera, configures MediaRecorder and starts
 * a one-second tick. stopRecord stops recording, returns the file path and finishes, and
 * releaseRecorder relocks the camera. Leaving the screen while recording discards the file.
 */
package com.raltavik.app.ui.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.utils.ContentsUtils;
import com.raltavik.app.utils.DebugLog;

import java.io.File;
import java.io.IOException;

/**
 * 用系统相机和 MediaRecorder 录一段视频（有前置摄像头时用前置）。点“录制”开始，点“完成”或满
 * MAX_SECONDS 秒结束，结果码 RESULT_CODE_RECORD，extra "videoPath" 为 mp4 文件路径。
 */
public class MediaRecorderActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * The request and result codes share one value. The caller gets RESULT_CODE_RECORD rather than
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_RECORD = 1380;
    public static final int RESULT_CODE_RECORD = 1380;
    /**
     * The tick stops recording once seconds reaches 15. For example, the 15th tick shows 00:15 and
     * then calls stopRecord.
     */
    public static final int MAX_SECONDS = 15;

    private SurfaceView svRecord;
    private TextView tvTime;
    private TextView tvStart;

    private Camera camera;
    private boolean frontCamera;
    /**
     * Set by the surface callbacks. It lets openCamera start preview only when the surface exists;
     * otherwise surfaceCreated starts it.
     */
    private boolean surfaceReady;
    private MediaRecorder mediaRecorder;
    /**
     * True from a successful start until stop or abandon. It decides what the button does and
     * whether onPause must clean up.
     */
    private boolean recording;
    /**
     * Whole seconds elapsed, reset to 0 on each start.
     */
    private int seconds;
    /**
     * Set for each recording in startRecord. stopRecord and onPause delete it when the recording
     * is not kept.
     */
    private String videoPath;

    /**
     * Created with the activity on the UI thread, so tick runs there and can touch the views.
     */
    private final Handler handler = new Handler();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            showTime();
            if (seconds >= MAX_SECONDS) {
                stopRecord();
            } else {
                // Reposts itself every second. stopRecord and onPause cancel the pending post with
                // removeCallbacks.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static void startMethod(Activity activity) {
        activity.startActivityForResult(new Intent(activity, MediaRecorderActivity.class), REQUEST_CODE_RECORD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_recorder);
        svRecord = (SurfaceView) findViewById(R.id.sv_record);
        tvTime = (TextView) findViewById(R.id.tv_record_time);
        tvStart = (TextView) findViewById(R.id.tv_record_start);
        svRecord.getHolder().addCallback(this);
        tvStart.setOnClickListener(this);
        findViewById(R.id.iv_record_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopened on every resume, because onPause always releases it.
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 离开界面时未完成的录制作废
        if (recording) {
            // Releases the recorder without calling stop. That also relocks the camera before
            // releaseCamera runs below.
            handler.removeCallbacks(tick);
            recording = false;
            releaseRecorder();
            new File(videoPath).delete();
            tvStart.setText("录制");
        }
        releaseCamera();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_record_back:
                finish();
                break;
            case R.id.tv_record_start:
                if (recording) {
                    stopRecord();
                } else {
                    startRecord();
                }
                break;
        }
    }

    private void openCamera() {
        // Takes the first front-facing camera. -1 means none was found.
        int front = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                front = i;
                break;
            }
        }
        try {
            frontCamera = front >= 0;
            // Camera.open() with no id opens the first back-facing camera. Any runtime failure
            // here is caught below.
            camera = frontCamera ? Camera.open(front) : Camera.open();
            // Rotates the preview 90 degrees for portrait.
            camera.setDisplayOrientation(90);
            // If the surface is not created yet, surfaceCreated starts preview later.
            if (surfaceReady) {
                startPreview();
            }
        } catch (RuntimeException e) {
            DebugLog.e("MediaRecorder", "open camera: " + e);
            showToast("无法打开摄像头");
            // With camera null, startRecord shows a toast instead of recording.
            camera = null;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(svRecord.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            DebugLog.e("MediaRecorder", "preview: " + e);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startRecord() {
        if (camera == null) {
            showToast("无法打开摄像头");
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        // Named with the current time in milliseconds, so each start writes a new file.
        videoPath = new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // MediaRecorder can only use an unlocked camera. releaseRecorder locks it again.
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        // The setter order follows MediaRecorder's state rules: sources, then format, then
        // encoders and size, then output file, then prepare. Calling them out of order throws
        // IllegalStateException.
        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoSize(640, 480);
        // 1024 * 1024 is 1,048,576 bits per second.
        mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
        // 竖屏录制，前置摄像头的画面方向与后置相反
        mediaRecorder.setOrientationHint(frontCamera ? 270 : 90);
        mediaRecorder.setOutputFile(videoPath);
        mediaRecorder.setPreviewDisplay(svRecord.getHolder().getSurface());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            DebugLog.e("MediaRecorder", "start: " + e);
            releaseRecorder();
            showToast("录制失败");
            return;
        }
        // Set only after start succeeds, so a failed start leaves the button showing its record
        // label.
        recording = true;
        seconds = 0;
        showTime();
        tvStart.setText("完成");
        // The first tick comes one second after start, so seconds runs 1, 2 and so on up to 15.
        handler.postDelayed(tick, 1000);
    }

    private void stopRecord() {
        // Cancels the timer first, so a pending tick cannot call stopRecord a second time.
        handler.removeCallbacks(tick);
        recording = false;
        tvStart.setText("录制");
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时没有录到数据，stop 会抛异常
            releaseRecorder();
            new File(videoPath).delete();
            showToast("录制时间太短");
            return;
        }
        // The recorder is released and the camera relocked before finishing. onPause then releases
        // the camera.
        releaseRecorder();
        Intent data = new Intent();
        data.putExtra("videoPath", videoPath);
        setResult(RESULT_CODE_RECORD, data);
        finish();
    }

    private void releaseRecorder() {
        // reset comes before release. Locking the camera afterwards hands it back to this activity
        // for preview and release.
        mediaRecorder.reset();
        mediaRecorder.release();
        mediaRecorder = null;
        camera.lock();
    }

    private void showTime() {
        // Splits seconds into minutes and remaining seconds, so 15 gives 0 and 15.
        tvTime.setText(ContentsUtils.addZero(seconds / 60) + ":" + ContentsUtils.addZero(seconds % 60));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If the camera opened before the surface existed, preview starts here.
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears the flag. The camera and preview are released in onPause.
        surfaceReady = false;
    }
}
