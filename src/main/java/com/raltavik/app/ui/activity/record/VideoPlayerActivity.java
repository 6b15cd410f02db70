/*
 * Plays one video with the standard media controller for seeking and pausing. Callers use
 * startVideoPlayerActivity so the path is stored under EXTRA_VIDEO_PATH. onCreate reads that path,
 * chooses URI or file loading, and starts playback at once. onPause only pauses.
 */
package com.raltavik.app.ui.activity.record;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;

/**
 * 播放一个视频，路径可以是网络地址或本地文件
 */
public class VideoPlayerActivity extends BaseActivity {

    public static final String EXTRA_VIDEO_PATH = "videoPath";

    private VideoView vvPlayer;

    public static void startVideoPlayerActivity(Context context, String videoPath) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        findViewById(R.id.iv_player_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vvPlayer = (VideoView) findViewById(R.id.vv_player);
        vvPlayer.setMediaController(new MediaController(this));
        // Returning true marks the error as handled, so VideoView shows no system error dialog and
        // does not call a completion listener; the user sees only the toast.
        vvPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showToast("视频播放失败");
                return true;
            }
        });
        String videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        // A path beginning with http, including https, goes through Uri.parse, e.g. a web address.
        // Anything else, such as an absolute file path, is loaded as a local file. The extra is
        // expected to be set, since startsWith is called on it directly.
        if (videoPath.startsWith("http")) {
            vvPlayer.setVideoURI(Uri.parse(videoPath));
        } else {
            vvPlayer.setVideoPath(videoPath);
        }
        vvPlayer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vvPlayer.pause();
    }
}
