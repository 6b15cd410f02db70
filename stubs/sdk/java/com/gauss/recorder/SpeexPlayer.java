/*
 * Stand-in for the Speex player's com.gauss.recorder.SpeexPlayer (the speaker is a device feature
 * that cannot be had here). startPlay() "plays" the file on its own thread: it walks through the
 * file's length at its byte rate (from the WAV header SpeexRecorder writes; other files at Speex
 * narrow-band's 1000 bytes a second) and reports the progress, 0 to 100, to the listener on that
 * thread. stop() ends it.
 */
package com.gauss.recorder;

import android.os.RecoverySystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SpeexPlayer {

    private static final int SPEEX_NB_BYTES_PER_SECOND = 1000;
    private static final long STEP_MS = 100;

    private final String fileName;
    private RecoverySystem.ProgressListener progressListener;
    private volatile boolean playing;
    private Thread playThread;

    public SpeexPlayer(String fileName) {
        this.fileName = fileName;
    }

    public void setProgressListener(RecoverySystem.ProgressListener listener) {
        this.progressListener = listener;
    }

    public void startPlay() {
        playing = true;
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                play();
            }
        }, "speex-player");
        playThread.setDaemon(true);
        playThread.start();
    }

    public void stop() {
        playing = false;
        if (playThread != null) playThread.interrupt();
    }

    private void play() {
        File file = new File(fileName);
        long length = file.length();
        long durationMs = length * 1000 / byteRate(file);
        long started = System.currentTimeMillis();
        int last = -1;
        while (playing) {
            long elapsed = System.currentTimeMillis() - started;
            int progress = durationMs <= 0 ? 100 : (int) Math.min(100, elapsed * 100 / durationMs);
            if (progress != last) {
                last = progress;
                if (progressListener != null) progressListener.onProgress(progress);
            }
            if (progress >= 100) break;
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                break;
            }
        }
        playing = false;
    }

    private static int byteRate(File file) {
        byte[] h = new byte[32];
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                if (in.read(h) == h.length && h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F') {
                    int rate = (h[28] & 0xff) | (h[29] & 0xff) << 8 | (h[30] & 0xff) << 16 | (h[31] & 0xff) << 24;
                    if (rate > 0) return rate;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return SPEEX_NB_BYTES_PER_SECOND;
    }
}
