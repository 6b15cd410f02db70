/*
 * Plays one asset audio file at a time through a single shared MediaPlayer and reports playback
 * progress to a listener. playMusic stops the current track, closes the previous asset descriptor,
 * loads and starts the asset named by key, then calls startVoice. startVoice launches a thread
 * that polls position and duration about every 10 ms while the player is playing. The player, the
 * open descriptor, the listener and max are shared between the caller's thread and that polling
 * thread.
 */
package com.raltavik.app.function;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.raltavik.app.I.IVoiceProgressListener;
import com.raltavik.app.utils.DebugLog;

import java.io.FileDescriptor;
import java.io.IOException;

public class SoundPlayManager {
    /**
     * Created lazily by getInstance, which uses double-checked locking on the class.
     */
    private static SoundPlayManager sInstance;
    /**
     * Descriptor of the loaded asset, kept so stop can close it before the next track opens.
     */
    AssetFileDescriptor afd;
    private MediaPlayer mMediaPlayer;
    private IVoiceProgressListener progressListener;
    /**
     * Last duration read by the polling thread, in milliseconds; stop sets it back to 0.
     */
    private int max = 0;



    public static SoundPlayManager getInstance() {
        if (sInstance == null) {
            synchronized (SoundPlayManager.class) {
                if (sInstance == null) {
                    sInstance = new SoundPlayManager();
                }
            }
        }
        return sInstance;
    }

    public int getCurrentPosition() {
        // Returns 0 when paused, stopped or not yet created, not the player's last position.
        return isPlaying() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    /**
     * Does nothing for a null or empty key. The player is created once and reused. Any failure
     * while opening or preparing is printed and swallowed, and the listener is still stored.
     */
    public void playMusic(Context context, String key, IVoiceProgressListener progressListener) {
        if (!TextUtils.isEmpty(key)) {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            try {
                stop();
                // stop and reset return the player to the idle state, where setDataSource is
                // allowed.
                mMediaPlayer.reset();
                afd = context.getResources().getAssets().openFd(key);
                FileDescriptor fd = afd.getFileDescriptor();
                // Offset and length are needed because openFd returns a descriptor into the packed
                // APK, so the descriptor alone does not bound the track.
                mMediaPlayer.setDataSource(fd, afd.getStartOffset(), afd.getLength());
                // prepare is synchronous, so the calling thread blocks until the track is ready.
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                // Has to follow start: the polling loop exits at once if isPlaying is still false.
                startVoice();
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stored only after playback starts, so the polling thread sees this listener on a
            // later tick.
            this.progressListener = progressListener;
        }
    }

    public void startVoice() {
        new Thread() {
            @Override
            public void run() {
                while (mMediaPlayer.isPlaying()) {
                    try {
                        sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int curr = mMediaPlayer.getCurrentPosition();
                    max = mMediaPlayer.getDuration();
                    if (progressListener != null) {
                        progressListener.maxVoice(max);
                        progressListener.updateVoiceProgress(curr);
                    }
                    DebugLog.i("SoundPlayManager", curr + " sp---sm " + max);
                }
                // Sends max as the final position so progress reaches the end; after stop, max is
                // 0.
                if (progressListener != null) {
                    progressListener.updateVoiceProgress(max);
                }
            }
        }.start();
    }

    public void stop() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        if (afd != null) {
            try {
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        max = 0;
    }
}
