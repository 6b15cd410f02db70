/*
 * Stand-in for the Speex recorder's com.gauss.recorder.SpeexRecorder (the microphone is a device
 * feature that cannot be had here). Run on its own thread, it records silence for as long as
 * recording stays on and then writes it to the file as a WAV (8 kHz, 16-bit mono PCM), so the
 * file's length matches the time recorded. volume() hears the level (0: silence) every 100 ms.
 */
package com.gauss.recorder;

import java.io.FileOutputStream;
import java.io.IOException;

public class SpeexRecorder implements Runnable {

    static final int SAMPLE_RATE = 8000;
    static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
    private static final long FRAME_MS = 100;

    private final String fileName;
    private volatile boolean isRecording;
    private final Object lock = new Object();

    public SpeexRecorder(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // Waits for setRecording(true), which callers make right after starting the thread.
        synchronized (lock) {
            while (!isRecording) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        long started = System.currentTimeMillis();
        while (isRecording) {
            volume(0);
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                break;
            }
        }
        long recordedMs = System.currentTimeMillis() - started;
        try {
            writeSilence((int) (recordedMs * BYTES_PER_SECOND / 1000) & ~1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void writeSilence(int dataLength) throws IOException {
        FileOutputStream out = new FileOutputStream(fileName);
        try {
            out.write(wavHeader(dataLength));
            out.write(new byte[dataLength]);
        } finally {
            out.close();
        }
    }

    private static byte[] wavHeader(int dataLength) {
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, 36 + dataLength);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, 1);
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, BYTES_PER_SECOND);
        putShort(h, 32, 2);
        putShort(h, 34, 16);
        putAscii(h, 36, "data");
        putInt(h, 40, dataLength);
        return h;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) b[at + i] = (byte) s.charAt(i);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    /** The current input level; overridden by callers to show it. */
    public void volume(int n) {
    }

    public void setRecording(boolean isRecording) {
        synchronized (lock) {
            this.isRecording = isRecording;
            lock.notifyAll();
        }
    }

    public boolean isRecording() {
        return isRecording;
    }
}
