/*
 * Runs a press-and-hold voice recorder in a full-width dialog at the bottom of the screen.
 * Pressing the record button starts a Speex recording on its own thread, and releasing it, or
 * running past seven ticks, stops it. Volume readings and a one-second tick both reach the main
 * thread through the handler, which redraws the level bars and the seconds label. Recordings under
 * three ticks raise an alert; longer ones enable playback, and confirming hands the file path to
 * the subclass's onComplete and closes the dialog.
 */
package com.raltavik.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RecoverySystem;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gauss.recorder.SpeexPlayer;
import com.gauss.recorder.SpeexRecorder;
import com.raltavik.app.R;
import com.raltavik.app.config.Constants;
import com.raltavik.app.ui.widghts.CircleImageProgressBar;
import com.raltavik.app.utils.ScreenUtils;
import com.raltavik.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class RecordVoiceDialog extends Dialog {

	private final String TAG = RecordVoiceDialog.class.getSimpleName();

	private final int VOICE_LEVEL = 0x4656;// 音量
	private final int TIME_COUNT = 0x4526;// 录音计时

	private Context mContext;

	@Bind(R.id.tv_second)
	TextView tvSecond;
	@Bind(R.id.ll_show_voice)
	LinearLayout llShowVoice;
	@Bind(R.id.cb_play_voice)
	CircleImageProgressBar cbPlayVoice;
	@Bind(R.id.im_record_voice)
	ImageView imRecordVoice;

	/**
	 * The constructor replaces this with Constants.APP_CACHE_PATH plus /douqu.spx; recording,
	 * playback and onComplete all use that one path.
	 */
	String fileName = "/mnt/sdcard/douqu.spx";
	SpeexRecorder recorderInstance =null;

	SpeexPlayer splayer =null;

	private final int maxSecond =7;
	private final int minSecond =3;
	/**
	 * Only delete or the short-recording alert set this back to 0; a new press keeps counting from
	 * where it was.
	 */
	private int countSecond=0;
	/**
	 * The newest level is inserted at index 0, and the list grows by one per reading until
	 * initVoice clears it, so bar i shows the i-th most recent reading.
	 */
	List<Integer> voiceVolume = new ArrayList<>(8);//1代表C，2代表B，3代表A

	public RecordVoiceDialog(Context context) {
		super(context);
		mContext = context;
		fileName = Constants.APP_CACHE_PATH+"/douqu.spx";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_record_voice);

		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = ScreenUtils.getScreenWidth(mContext);
		wlp.gravity = Gravity.BOTTOM;

		ButterKnife.bind(this);
		init();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Recording, playback and the ticks end with the dialog, as they write to the views unbound below.
		if(recorderInstance!=null && recorderInstance.isRecording()) recorderInstance.setRecording(false);
		if(splayer!=null) splayer.stop();
		handler.removeCallbacksAndMessages(null);
		ButterKnife.unbind(this);
	}

	private void init() {

		initVoice();

		imRecordVoice.setVisibility(View.VISIBLE);
		cbPlayVoice.setClickable(false);
		cbPlayVoice.setStartAngle(-90);
		cbPlayVoice.setBitmapScale(0.9f);

		imRecordVoice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startVoice();
						break;
					case MotionEvent.ACTION_UP:
						stopVoice();
						break;
					default:
						break;
				}
				// Consuming every event keeps the ACTION_UP, which stops recording, coming to this
				// listener.
				return true;
			}
		});
	}

	private void initVoice() {
		voiceVolume.clear();
		for (int i=0;i<8;i++){
			// Eight quiet readings are enough for setVoiceLevel on a row of up to nine children.
			voiceVolume.add(0,1);
		}
		setVoiceLevel();
	}

	/**
	 * 开始录音
	 */
	private void startVoice() {
		recorderInstance = new SpeexRecorder(fileName) {
			@Override
			public void volume(int n) {
				// For example, 5 gives level 1, 7 gives 2, and 8 or more gives 3.
				int volumeLevel = 1;
				if (n < 6) {
					volumeLevel = 1;
				} else if (n < 8) {
					volumeLevel = 2;
				} else {
					volumeLevel = 3;
				}

				Message message = new Message();
				message.what = VOICE_LEVEL;
				message.arg1 = volumeLevel;
				handler.sendMessage(message);
			}
		};
		Thread th = new Thread(recorderInstance);
		th.start();
		recorderInstance.setRecording(true);

		// The first tick is sent without delay, so countSecond reaches 1 at once and 3 about two
		// seconds after the press.
		handler.sendEmptyMessage(TIME_COUNT);
	}

	/**
	 * 停止录音
	 */
	private void stopVoice() {
		handler.removeMessages(TIME_COUNT);
		handler.removeMessages(VOICE_LEVEL);
		if(recorderInstance!=null && recorderInstance.isRecording()) recorderInstance.setRecording(false);
		// Below three ticks the alert asks for a new recording; its confirm resets the count,
		// label and bars, and the record button stays visible.
		if(countSecond< minSecond){
			new AlertCommonDialog(mContext, "您的录音不足三秒，请重新录制", "确定", null) {
				public void onNegativeClick() {//取消
				}
				public void onPositiveClick() {//确定
					countSecond =0;
					tvSecond.setText(countSecond+"s");
					initVoice();
				}
			}.show();
		}else {
			imRecordVoice.setVisibility(View.GONE);
			cbPlayVoice.setClickable(true);
		}
	}

	/**
	 * 设置音量
	 */
	public void setVoiceLevel() {
		// The row's last child is skipped, so childCount - 1 bars are drawn from the front of
		// voiceVolume.
		int childCount = llShowVoice.getChildCount() - 1;
		for (int i = 0; i < childCount; i++) {
			ImageView iv = (ImageView) llShowVoice.getChildAt(i);
			if (voiceVolume.get(i) == 1){
				iv.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_voice_line_c));
			}else if (voiceVolume.get(i) == 2){
				iv.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_voice_line_b));
			}else{
				iv.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_voice_line_a));
			}
		}
	}

	@OnClick({R.id.im_delete, R.id.im_ok, R.id.cb_play_voice })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.im_delete://删除
			imRecordVoice.setVisibility(View.VISIBLE);
			cbPlayVoice.setClickable(false);
			countSecond =0;
			// Delete stops playback, empties the ring and restores the recording state.
			if(splayer!=null) splayer.stop();
			cbPlayVoice.setProgressNotInUiThread(0);
			countSecond =0;
			tvSecond.setText(countSecond+"s");
			initVoice();
			break;
		case R.id.cb_play_voice://播放录音
			if (!StringUtils.isEmpty(fileName)){
				// Each tap builds a new player on the same file and feeds its progress to the
				// ring.
				splayer = new SpeexPlayer(fileName);
				splayer.setProgressListener(new RecoverySystem.ProgressListener() {
					@Override
					public void onProgress(int progress) {
						cbPlayVoice.setProgressNotInUiThread(progress);
					}
				});
				splayer.startPlay();
			}
			break;
		case R.id.im_ok://确定
			// onComplete runs before dismiss, while the views are still bound.
			if(countSecond >=minSecond){
				onComplete(fileName);
				dismiss();
			}else{
				Toast.makeText(mContext, "请录制音频后再上传~~", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	public abstract void onComplete(String fileName);

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == VOICE_LEVEL) {
				voiceVolume.add(0, msg.arg1);
				setVoiceLevel();
			} else if (msg.what == TIME_COUNT) {
				countSecond++;
				// With maxSecond 7, the eighth tick stops recording, so the label never shows more
				// than 7s; otherwise the next tick is posted one second later.
				if (countSecond > maxSecond) {//大于最大录音长度，就直接结束录音
					stopVoice();
				}else{
					tvSecond.setText(countSecond + "s");
					sendEmptyMessageDelayed(TIME_COUNT, 1000);
				}
			}
		}
	};
}
