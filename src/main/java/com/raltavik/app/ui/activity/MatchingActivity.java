/*
 * Runs a voice-call matching screen. It polls a match service while wave animations play, then
 * places or answers a voice call through the EMClient call manager, times it, and reports minutes
 * for billing. A handler on its own HandlerThread runs call commands in order, and a call-state
 * listener posts view changes with runOnUiThread. The fields userInfo, freeTime, timeCount,
 * voicePause and voiceStatus link these paths. The chronometer counts down a free period, then
 * counts paid seconds up. Teardown sends MSG_CALL_END, then MSG_CALL_RELEASE_HANDLER, which quits
 * the thread and finishes the activity.
 */
package com.raltavik.app.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.BasePostParam;
import com.http.model.request.CallBackReqDto;
import com.http.model.request.CallReqDto;
import com.http.model.request.RespondReqDto;
import com.http.model.response.AllCurrentLbResponseDto;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.NetUtils;
import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.dialog.AlertCommonDialog;
import com.raltavik.app.ui.dialog.CallConfirmDialog;
import com.raltavik.app.ui.model.CallBean;
import com.raltavik.app.ui.model.HXVoiceEtxBean;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.ui.widghts.SlideToHangUpView;
import com.raltavik.app.utils.ContentsUtils;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.FileIOUtils;
import com.raltavik.app.utils.JsonUtils;
import com.raltavik.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Two entry paths share this screen, chosen by the "match" intent extra: searching for a partner,
 * or joining a call session that already exists.
 */
public class MatchingActivity extends BaseActivity {
    @Bind(R.id.iv_back_match)
    ImageView ivBackMatch;
    @Bind(R.id.iv_wave_match)
    ImageView ivWaveMatch;
    @Bind(R.id.iv_wave_two)
    ImageView ivWaveTwo;
    @Bind(R.id.iv_wave_three)
    ImageView ivWaveThree;
    @Bind(R.id.iv_circle_match)
    ImageView ivCircleMatch;
    @Bind(R.id.tv_top_text)
    TextView tvTopText;
    @Bind(R.id.rl_icon_match)
    RelativeLayout rlIconMatch;
    @Bind(R.id.iv_icon_match)
    ImageView ivIconMatch;
    @Bind(R.id.iv_bg_icon)
    ImageView ivBgIcon;
    @Bind(R.id.ll_nick_addr)
    LinearLayout llNickAddr;
    @Bind(R.id.ll_countdown_match)
    LinearLayout llCountdown;
    @Bind(R.id.chronometer_match)
    Chronometer chronometerMatch;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.ll_mute_handsfree)
    LinearLayout llMuteHandfree;
    @Bind(R.id.iv_mute_match)
    ImageView ivMuteMatch;
    @Bind(R.id.iv_handsfree_match)
    ImageView ivHandsfreeMatch;
    @Bind(R.id.rl_match_step_one)
    RelativeLayout rlMatchStepOne;
    @Bind(R.id.tv_nick_match)
    TextView tvNickMatch;
    @Bind(R.id.tv_addr_match)
    TextView tvAddrMatch;

    /**
     * Built once in initMatchDatas. The three wave sets and rotationClone repeat while searching
     * and are cancelled on ACCEPTED. iconClone and muteHandfreeClone play only then.
     */
    private AnimatorSet animWave;
    private AnimatorSet animWaveCloneTwo;
    private AnimatorSet animWaveCloneThree;
    private AnimatorSet rotationClone;
    private AnimatorSet iconClone;
    private AnimatorSet muteHandfreeClone;

    /**
     * Free period in seconds; timeCount starts here, so the first countdown shows 02:00 and
     * reaches 0 after 120 ticks.
     */
    private final int TOTAL_FREE_SECOND = 120;

    /**
     * matchComing is false only when the intent asks to join an existing call. While voicePause is
     * true, chronometer ticks neither count nor bill.
     */
    private boolean matchComing;
    private boolean voicePause;

    /**
     * 处理call的handler
     */
    protected Handler handler;

    /**
     * Message codes read by handler. MSG_MATCH_TIMES reschedules itself, so polling stops only
     * when that message is removed from the queue.
     */
    protected final int MSG_MATCH_TIMES = 20;
    protected final int MSG_CALL_MAKE_VOICE = 1;
    protected final int MSG_CALL_ANSWER = 2;
    protected final int MSG_CALL_REJECT = 3;
    protected final int MSG_CALL_END = 4;
    protected final int MSG_CALL_RELEASE_HANDLER = 5;
    protected final int MSG_CALL_SWITCH_CAMERA = 6;

    /**
     * isComingCall is true when this side answers rather than dials. MSG_CALL_ANSWER acts only
     * when it is true, and the paid-phase balance check runs only when it is false.
     */
    private boolean isComingCall;
    private boolean endCallTriggerByMe;
    private String strPhoneStatus;

    /**
     * The peer's profile and the current call id. It is replaced by a match result, an incoming
     * EventBus event, the session ext in onCreate, or a getCid reply, and its cId is what
     * hungUpToServer bills.
     */
    private HXVoiceEtxBean userInfo = new HXVoiceEtxBean();
    /**
     * Started in the constructor; quit only by MSG_CALL_RELEASE_HANDLER.
     */
    HandlerThread callHandlerThread;

    /**
     * outgoing is the SoundPool sample id loaded in toCall. streamID is the stream
     * playMakeCallSounds started, or -1 when play failed or never ran.
     */
    protected int outgoing;
    protected SoundPool soundPool;
    protected int streamID = -1;
    protected boolean isAnswered = false;
    boolean isMuteState;
    protected AudioManager audioManager;
    protected Ringtone ringtone;

    protected EMCallStateChangeListener callStateListener;

    /**
     * Tracks which way the next handsfree tap toggles: true means the tap routes audio off the
     * speaker.
     */
    private boolean isHandsfreeState = true;

    private SlideToHangUpView slideToHangUpView;

    /**
     * freeTime starts true and is set false when the countdown reaches 0. getTotalMinutes and the
     * tick listener read it to pick their formula.
     */
    private boolean freeTime = true;
    /**
     * Seconds left in the free phase, or elapsed paid seconds afterwards; both the tick listener
     * and VOICE_RESUME write it.
     */
    int timeCount = TOTAL_FREE_SECOND;
    /**
     * Set only when the slider hang-up runs.
     */
    private boolean hungMyself;

    /**
     * The last pause or resume applied here. Repeated VOICE_PAUSE or VOICE_RESUME events change
     * state only once because they compare against it.
     */
    EMCallStateChangeListener.CallState voiceStatus = EMCallStateChangeListener.CallState.VOICE_RESUME;
    private CallConfirmDialog callConfirmDialog;
    /**
     * Set on ACCEPTED. On a disconnect it decides between billing and hanging up, or going back to
     * polling for a match.
     */
    private boolean hasAccept;

    /**
     * The thread starts in the constructor so handler exists before onCreate posts to it. Every
     * case below runs on that thread, not the UI thread, which is why toasts go through
     * runOnUiThread.
     */
    public MatchingActivity() {
        callHandlerThread = new HandlerThread("callHandlerThread");
        callHandlerThread.start();
        handler = new Handler(callHandlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                EMLog.d("EMCallManager CallActivity", "handleMessage ---enter--- msg.what:" + msg.what);

                switch (msg.what) {
                    case MSG_MATCH_TIMES:
                        // startMatch only subscribes and the reply arrives on the main thread, so
                        // this case returns at once. A match found later removes the next queued
                        // poll.
                        startMatch();

                        // Polls again every 45000 ms until a match, an incoming event or the
                        // release message removes MSG_MATCH_TIMES.
                        handler.sendEmptyMessageDelayed(MSG_MATCH_TIMES, 45000);
                        break;

                    case MSG_CALL_MAKE_VOICE:
                        try {
                            // The outgoing tone plays only when URL.DEBUG is true; otherwise
                            // streamID keeps its earlier value.
                            if (URL.DEBUG) {
                                streamID = playMakeCallSounds();
                            }
                            // The call's ext JSON carries the caller's own profile. When this
                            // screen opens as the callee, onCreate parses that ext back into
                            // userInfo.
                            HXVoiceEtxBean etxBean = new HXVoiceEtxBean();
                            etxBean.setNickName(UserInfo.getInstance().getNickname());
                            etxBean.setAvatar(UserInfo.getInstance().getAvatar());
                            etxBean.setCity(UserInfo.getInstance().getCity());
                            etxBean.setGuid(UserInfo.getInstance().getId());
                            etxBean.setBirthday(UserInfo.getInstance().getBirthday());
                            etxBean.setCallWay("0");
                            etxBean.setGender(UserInfo.getInstance().getGender());
                            // cId is the value callSendService stored from the call reply, so
                            // MSG_CALL_MAKE_VOICE must run only after that reply arrives.
                            etxBean.setcId(userInfo.getcId() + "");
                            EMClient.getInstance().callManager().makeVoiceCall(userInfo.getGuid(), JsonUtils.toJson(etxBean));
                            // Arms a 50 s timeout that ends an unanswered call through
                            // MSG_CALL_END. Removing first keeps only one timeout pending, and
                            // ACCEPTED and disconnect events cancel it.
                            handler.removeCallbacks(timeoutHangup);
                            handler.postDelayed(timeoutHangup, 50 * 1000);
                        } catch (EMServiceNotReadyException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    String notConnectedText = getResources().getString(R.string.Is_not_yet_connected_to_the_server);
                                    Toast.makeText(MatchingActivity.this, notConnectedText, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        break;

                    case MSG_CALL_ANSWER:
                        if (ringtone != null)
                            ringtone.stop();
                        // Only an incoming call is answered. With no data connection, the thrown
                        // Exception goes to the same catch as an answerCall failure. That path
                        // finishes the activity and returns before the exit log.
                        if (isComingCall) {
                            try {
                                if (!NetUtils.hasDataConnection(MatchingActivity.this)) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            String notConnectedText = getResources().getString(R.string.Is_not_yet_connected_to_the_server);
                                            Toast.makeText(MatchingActivity.this, notConnectedText, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // The plain Exception only sends control into the catch block
                                    // below.
                                    throw new Exception();
                                }
                                EMClient.getInstance().callManager().answerCall();
                                isAnswered = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                finish();
                                return;
                            }
                        }
                        break;

                    case MSG_CALL_REJECT:
                        if (ringtone != null)
                            ringtone.stop();
                        try {
                            EMClient.getInstance().callManager().rejectCall();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            finish();
                        }
                        // REFUESD is recorded even when rejectCall threw and the activity is
                        // finishing.
                        callingState = CallingState.REFUESD;
                        break;

                    case MSG_CALL_END:
                        // Stops the outgoing tone before ending the call. If endCall throws, for
                        // example when no call is active, the activity finishes from here instead.
                        if (soundPool != null) {
                            soundPool.stop(streamID);
                        }
                        try {
                            EMClient.getInstance().callManager().endCall();
                        } catch (Exception e) {
                            finish();
                        }
                        break;

                    // Final cleanup: ends any call and ignores errors, then drops the timeout and
                    // the pending answer, reject, end and poll messages. Quitting the looper means
                    // later messages on this handler are not delivered, so this must be the last
                    // command sent.
                    case MSG_CALL_RELEASE_HANDLER: {
                        try {
                            EMClient.getInstance().callManager().endCall();
                        } catch (Exception e) {
                        }
                        handler.removeCallbacks(timeoutHangup);
                        handler.removeMessages(MSG_CALL_ANSWER);
                        handler.removeMessages(MSG_CALL_REJECT);
                        handler.removeMessages(MSG_CALL_END);
                        handler.removeMessages(MSG_MATCH_TIMES);
                        // After quit, sendEmptyMessage on this handler no longer runs anything,
                        // including the release sent again by onDestroy or the balance dialog.
                        callHandlerThread.quit();
                        finish();
                        break;
                    }

                    case MSG_CALL_SWITCH_CAMERA:
                        EMClient.getInstance().callManager().switchCamera();
                        break;

                    default:
                        break;
                }
                EMLog.d("EMCallManager CallActivity", "handleMessage ---exit--- msg.what:" + msg.what);
            }
        };
    }

    /**
     * Runs on the handler thread when 50 s pass without acceptance or disconnect, and only
     * forwards MSG_CALL_END.
     */
    Runnable timeoutHangup = new Runnable() {

        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_CALL_END);
        }
    };

    /**
     * callingState starts as CANCED. It becomes REFUESD on reject and NORMAL once the
     * accepted-call UI is set up.
     */
    enum CallingState {
        CANCED, NORMAL, REFUESD, BEREFUESD, UNANSWERED, OFFLINE, NORESPONSE, BUSY, VERSION_NOT_SAME,
    }

    CallingState callingState = CallingState.CANCED;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on through both the search and the call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_matching);
        ButterKnife.bind(this);
        // Registration lets onEvent(HXVoiceEtxBean) receive an incoming peer while searching.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        if ("1".equals(UserInfo.getInstance().getGender())) {
            tvTopText.setText("两分钟免费通话时长结束后将开始支付费用(2约币/分钟)");
        } else {
            tvTopText.setText("两分钟免费通话时长结束后将开始赚取费用(2约币/分钟)");
        }
        //注册视频或者语音的监听
        addCallStateListener();
        // With no extra the default is true, so a bare start searches.
        matchComing = getIntent().getBooleanExtra("match", true);
        // The animators target bound views, so this must come after ButterKnife.bind.
        initMatchDatas();

        audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        // audioManager must be set before this call and before any playMakeCallSounds, which uses
        // it without a null check.
        closeSpeakerOn();

        if (matchComing) {
            handler.sendEmptyMessage(MSG_MATCH_TIMES);
        } else {
            isComingCall = true;
            // This path needs a current call session. Its ext JSON, written by the caller in
            // MSG_CALL_MAKE_VOICE, becomes userInfo.
            String etx = EMClient.getInstance().callManager().getCurrentCallSession().getExt();
            userInfo = JsonUtils.fromJSON(HXVoiceEtxBean.class, etx);
            rlMatchStepOne.setVisibility(View.GONE);
            ivBackMatch.setVisibility(View.GONE);
            rlIconMatch.setVisibility(View.VISIBLE);
            // Answers 100 ms later on the handler thread. It also reports the response to the
            // server with the peer's guid and cId from the ext.
            handler.sendEmptyMessageDelayed(MSG_CALL_ANSWER, 100);
            responseSendService();
        }
    }

    /**
     * An incoming peer arrives while searching. Polling stops, audio switches to ringtone mode on
     * the speaker, the call is answered after 500 ms, and the response is reported.
     */
    public void onEvent(HXVoiceEtxBean etxBean) {
        isComingCall = true;
        userInfo = etxBean;
        // Removing the poll stops startMatch from placing an outgoing call over the one being
        // answered.
        handler.removeMessages(MSG_MATCH_TIMES);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        audioManager.setMode(AudioManager.MODE_RINGTONE);
        audioManager.setSpeakerphoneOn(true);

        handler.sendEmptyMessageDelayed(MSG_CALL_ANSWER, 500);
        responseSendService();
    }

    /**
     * Asks the server for a partner. A non-empty reply stores it, stops polling and dials. An
     * empty reply leaves the 45 s poll to try again.
     */
    private void startMatch() {
        YunDanUrlService.SERVICE.matchStart(new BasePostParam())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<HXVoiceEtxBean>(this, false) {

                    @Override
                    public void onSuccess(HXVoiceEtxBean userInfo) throws Exception {
                        super.onSuccess(userInfo);
                        // Emptiness is judged by the bean's toString, so a bean whose string form
                        // is empty counts as no match.
                        if (!StringUtils.isEmpty(userInfo.toString())) {
                            MatchingActivity.this.userInfo = userInfo;
                            handler.removeMessages(MSG_MATCH_TIMES);
                            toCall();
                            DebugLog.toast(userInfo.toString());
                        } else {
                            DebugLog.d("match_start", "没有匹配到");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                    }
                });
    }

    /**
     * Marks the call as outgoing and loads the ring sample into a new one-stream SoundPool. It
     * then asks the server for a call id before any dialing happens.
     */
    private void toCall() {
        isComingCall = false;
        if (!isComingCall) {// 拨打电话
            strPhoneStatus = getResources().getString(R.string.Are_connected_to_each_other);
            soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            outgoing = soundPool.load(this, R.raw.em_outgoing, 1);
            strPhoneStatus = getResources().getString(R.string.Are_connected_to_each_other);
            callSendService();
        }
    }

    /**
     * Reports that this side answered the peer, sending the peer guid, the current cId and respond
     * type "1". Replies are left to ResponseSubscriber's default handling.
     */
    private void responseSendService() {
        RespondReqDto respondReqDto = new RespondReqDto();
        respondReqDto.setCallGuid(userInfo.getGuid());
        respondReqDto.setcId(userInfo.getcId());
        respondReqDto.setRespondType("1");
        YunDanUrlService.SERVICE.respond(respondReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, false) {

                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                    }
                });
    }

    /**
     * Requests a call record: type "1" while freeTime is true, "2" otherwise. On success the
     * returned cId replaces userInfo's, then a free call is dialed through MSG_CALL_MAKE_VOICE, or
     * a paid one resumes voice on the call still open.
     */
    private void callSendService() {
        CallReqDto callReqDto = new CallReqDto();
        callReqDto.setRespondGuid(userInfo.getGuid());
        callReqDto.setRespondType("1");
        // The free or paid type is read when the request is built, so this must run after freeTime
        // is updated.
        callReqDto.setCallType(freeTime ? "1" : "2");
        callReqDto.setCallWay("0");
        YunDanUrlService.SERVICE.call(callReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<CallBean>(this, false) {

                    @Override
                    public void onSuccess(CallBean bean) throws Exception {
                        super.onSuccess(bean);
                        // The new cId is stored before dialing or resuming, so later ext JSON and
                        // billing use it.
                        userInfo.setcId(bean.getCId() + "");
                        if (freeTime) {
                            handler.sendEmptyMessage(MSG_CALL_MAKE_VOICE);
                        } else {
                            try {
                                // After the free period the call stays connected but paused, so
                                // paying resumes voice transfer instead of placing a new call.
                                EMClient.getInstance().callManager().resumeVoiceTransfer();
                                voiceStatus = EMCallStateChangeListener.CallState.VOICE_RESUME;
                                voicePause = false;
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        DebugLog.d("match_call_failure", code + message);
                    }
                });
    }

    /**
     * Fills in the peer's name, city and avatar and saves the peer as a contact. With a null peer
     * or empty guid the screen finishes instead.
     */
    private void setUserInfoView() {
        if (userInfo != null && !StringUtils.isEmpty(userInfo.getGuid())) {
            tvNickMatch.setText(userInfo.getNickName());
            tvAddrMatch.setText(FileIOUtils.getCityNameByCode(userInfo.getCity()));
            DouQuImageLoader.getInstance().displayCircleImage(this, URL.getInstance().SHOW_RESOURSE_HOST() + userInfo.getAvatar(), ivIconMatch, R.drawable.box_default_avatar);
            DemoHelper.getInstance().saveContact(userInfo.getNickName(), userInfo.getAvatar(), userInfo.getGuid());
        } else {
            finish();
        }
    }

    /**
     * Loops the outgoing tone at a fixed 0.3 volume on both channels, routed off the speaker.
     * Returns the stream id that MSG_CALL_END and ACCEPTED stop, or -1 if anything throws.
     */
    protected int playMakeCallSounds() {
        try {
            // 最大音量
            float audioMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            // 当前音量
            float volumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            // 计算音量
            float volumeRatio = volumeCurrent / audioMaxVolume;

            // Ringtone mode with the speaker off is set just before playing, and openSpeakerOn
            // changes it again once the call is accepted.
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            audioManager.setSpeakerphoneOn(false);
            // A loop count of -1 repeats until stop is called with the returned stream id.
            return soundPool.play(outgoing // 声音资源
                    , 0.3f // 左声道
                    , 0.3f // 右声道
                    , 1 // 优先级，0最低
                    , -1// 循环次数，0无不循环，-1无永远循环
                    , 1 // 回放速度 ，该值在0.5-2.0之间 1为正常速度
            );
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Builds the single listener for the screen and registers it with the call manager. Every view
     * change inside it is posted with runOnUiThread.
     */
    private void addCallStateListener() {
        callStateListener = new EMCallStateChangeListener() {
            @Override
            public void onCallStateChanged(CallState callState, final CallError error) {
                EMLog.d("EMCallManager", "onCallStateChanged:" + callState);
                switch (callState) {

                    case CONNECTING: // 正在连接对方
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // tvTime may already be null after ButterKnife.unbind, so it is
                                // checked before use.
                                if (tvTime != null)
                                    tvTime.setText(strPhoneStatus);
                            }
                        });
                        break;
                    case CONNECTED: // 双方已经建立连接
                        runOnUiThread(new Runnable() {
                            public void run() {
                                String connectedText = getResources().getString(R.string.have_connected_with);
                                if (tvTime != null)
                                    tvTime.setText(connectedText);
                            }
                        });
                        break;

                    // The timeout is cancelled at once. The UI thread then swaps the search layout
                    // for the in-call layout, starts the timer and arms the hang-up slider.
                    case ACCEPTED: // 电话接通成功
                        hasAccept = true;
                        handler.removeCallbacks(timeoutHangup);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setUserInfoView();
                                rlMatchStepOne.setVisibility(View.GONE);
                                ivBackMatch.setVisibility(View.GONE);
                                rlIconMatch.setVisibility(View.VISIBLE);
                                llMuteHandfree.setVisibility(View.VISIBLE);

                                // The search animators repeat forever, so they must be cancelled
                                // here or they keep running behind the call view.
                                rotationClone.cancel();
                                animWave.cancel();
                                animWaveCloneTwo.cancel();
                                animWaveCloneThree.cancel();

                                iconClone.start();
                                muteHandfreeClone.start();

                                // The slider is wired only after acceptance. Finishing the slide
                                // marks the hang-up as the user's own and bills through
                                // hangUpPhone.
                                slideToHangUpView = (SlideToHangUpView) findViewById(R.id.sthuv_match);
                                slideToHangUpView.setSliderEndListener(new SlideToHangUpView.SliderEndListener() {
                                    @Override
                                    public void onSliderEnd() {
                                        hungMyself = true;
                                        hangUpPhone();
                                    }
                                });

                                try {
                                    if (soundPool != null)
                                        soundPool.stop(streamID);

                                } catch (Exception e) {

                                }
                                openSpeakerOn();
                                // Setting the base to now makes the chronometer show time since
                                // acceptance. Billing is driven by timeCount in the tick listener,
                                // not by the displayed value.
                                chronometerMatch.setBase(SystemClock.elapsedRealtime());
                                // 开始计时
                                chronometerMatch.start();
                                chronometerMatch.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                                    @Override
                                    public void onChronometerTick(Chronometer chronometer) {
                                        // Free phase: timeCount counts 119, 118 and so on, and 75
                                        // shows as 01:15. At 0 the voice pauses, free minutes are
                                        // billed and a confirm dialog opens; once voicePause is
                                        // set, ticks do nothing until VOICE_RESUME clears it.
                                        if (!voicePause) {
                                            if (freeTime) {
                                                timeCount--;
                                                tvTime.setText("倒计时:" + ContentsUtils.addZero(timeCount / 60) + ":" + ContentsUtils.addZero(timeCount % 60));
                                                if (timeCount == 0) {
                                                    voicePause = true;
                                                    try {
                                                        EMClient.getInstance().callManager().pauseVoiceTransfer();
                                                        voiceStatus = EMCallStateChangeListener.CallState.VOICE_PAUSE;
                                                        hungUpToServer();
                                                        // freeTime flips after hungUpToServer, so
                                                        // getTotalMinutes still uses the free formula: 120 -
                                                        // 0 = 120 s, which bills 2 minutes.
                                                        freeTime = false;
                                                        callConfirmDialog = new CallConfirmDialog(MatchingActivity.this, userInfo.getcId()) {

                                                            @Override
                                                            public void leftBtn() {
                                                                // The left button requests a paid call only when the
                                                                // user's gender value is "1"; the right button ends
                                                                // the call.
                                                                if ("1".equals(UserInfo.getInstance().getGender()))
                                                                    callSendService();
                                                            }

                                                            @Override
                                                            protected void rightBtn() {
                                                                hungUpHX();
                                                            }
                                                        };
                                                        callConfirmDialog.show();
                                                    } catch (HyphenateException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } else {
                                                // Paid phase, caller side only: at each whole minute
                                                // of timeCount (0, 60, 120 and so on) the cached
                                                // balance is checked before counting on.
                                                if (!isComingCall) {
                                                    if (timeCount % 60 == 0) {
                                                        int min = getTotalMinutes();

                                                        double price = StringUtils.stringToDouble(userInfo.getPrice());
                                                        int total = StringUtils.stringToInt(UserInfo.getInstance().getCurrentBalanceLB());

                                                        // Example: timeCount 60 gives 1 minute. With price 2
                                                        // and balance 2, 2 - 1*2 = 0 meets <= 0, so the call
                                                        // ends and the top-up notice appears.
                                                        if (total - (min * price) <= 0) {
                                                            hangUpPhone();
                                                            // The screen stays until a button of the notice is tapped.
                                                            handler.removeMessages(MSG_CALL_RELEASE_HANDLER);
                                                            // Both buttons send the release message again, so
                                                            // the screen closes only after the user picks one.
                                                            new AlertCommonDialog(MatchingActivity.this, "你的余额已不足通话，请充值!", "确定", "取消") {
                                                                @Override
                                                                public void onPositiveClick() {
                                                                    startActivity(new Intent(MatchingActivity.this, RechargeActivity.class));
                                                                    handler.sendEmptyMessage(MSG_CALL_RELEASE_HANDLER);
                                                                }

                                                                @Override
                                                                public void onNegativeClick() {
                                                                    handler.sendEmptyMessage(MSG_CALL_RELEASE_HANDLER);
                                                                }
                                                            }.show();
                                                        }
                                                    }
                                                }
                                                // The increment runs after the check, so the check
                                                // at 60 sees exactly one full minute.
                                                timeCount++;
                                                tvTime.setText("通话时长:" + ContentsUtils.addZero(timeCount / 60) + ":" + ContentsUtils.addZero(timeCount % 60));
                                            }
                                        }
                                    }
                                });
                                callingState = CallingState.NORMAL;
                            }
                        });
                        break;

                    // A warning replaces the fee notice in tvTopText, and NETWORK_NORMAL hides it
                    // again.
                    case NETWORK_UNSTABLE:
                        runOnUiThread(new Runnable() {
                            public void run() {
                                tvTopText.setVisibility(View.VISIBLE);
                                if (error == CallError.ERROR_NO_DATA) {
                                    tvTopText.setText(R.string.no_call_data);
                                } else {
                                    tvTopText.setText(R.string.network_unstable);
                                }
                            }
                        });
                        break;

                    case NETWORK_NORMAL:
                        runOnUiThread(new Runnable() {
                            public void run() {
                                tvTopText.setVisibility(View.INVISIBLE);
                            }
                        });
                        break;
                    // The peer paused: bill the elapsed minutes and pause voice here, once. The
                    // voiceStatus check skips this when this side already paused at the end of the
                    // free period.
                    case VOICE_PAUSE:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (voiceStatus != CallState.VOICE_PAUSE) {
                                    voiceStatus = CallState.VOICE_PAUSE;
                                    DebugLog.toast("VOICE_PAUSE");
                                    hungUpToServer();
                                    try {
                                        EMClient.getInstance().callManager().pauseVoiceTransfer();
                                    } catch (HyphenateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        break;
                    // The peer resumed, meaning paid time starts. The confirm dialog closes and a
                    // new cId is fetched and reported with responseSendService. Voice resumes
                    // here.
                    case VOICE_RESUME:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (voiceStatus != CallState.VOICE_RESUME) {
                                    DebugLog.toast("VOICE_RESUME");
                                    voicePause = false;
                                    // Paid seconds count up from 0 because freeTime is already
                                    // false.
                                    timeCount = 0;
                                    voiceStatus = CallState.VOICE_RESUME;
                                    if (callConfirmDialog != null)
                                        callConfirmDialog.dismiss();
                                    YunDanUrlService.SERVICE.getCid(new BasePostParam())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(new ResponseSubscriber<HXVoiceEtxBean>(MatchingActivity.this, false) {
                                                @Override
                                                public void onSuccess(HXVoiceEtxBean o) throws Exception {
                                                    super.onSuccess(o);
                                                    if (!StringUtils.isEmpty(o.toString())) {
                                                        userInfo = o;
                                                        responseSendService();
                                                    }
                                                }
                                            });
                                    try {
                                        EMClient.getInstance().callManager().resumeVoiceTransfer();

                                    } catch (HyphenateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        break;
                    // Both disconnect states act after 200 ms on the handler thread, then switch
                    // back to the UI thread. An accepted call is billed and hung up; an unaccepted
                    // one starts polling for a match again.
                    case NETWORK_DISCONNECTED: // 网络断开
                    case DISCONNECTED: // 电话断了
                        // Removing the timeout stops it from sending MSG_CALL_END for a call that
                        // is already gone.
                        handler.removeCallbacks(timeoutHangup);
                        runOnUiThread(new Runnable() {
                            private void postDelayedCloseMsg() {
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (hasAccept) {
                                                    hangUpPhone();
                                                } else {
                                                    handler.sendEmptyMessage(MSG_MATCH_TIMES);
                                                }
                                            }
                                        });
                                    }
                                }, 200);

                            }

                            @Override
                            public void run() {

                                postDelayedCloseMsg();
                            }
                        });
                        break;
                    default:
                        break;
                }

            }
        };
        // Removed in hangUpPhone and onDestroy; nothing here adds it again.
        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
    }

    /**
     * Reports rounded-up minutes for the current cId. On success the returned balance replaces the
     * cached one that the paid-phase check reads.
     */
    public void hungUpToServer() {
        int min = getTotalMinutes();

        CallBackReqDto callBackReqDto = new CallBackReqDto();
        callBackReqDto.setcId(userInfo.getcId());
        callBackReqDto.setcTime(min + "");
        YunDanUrlService.SERVICE.callBack(callBackReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<AllCurrentLbResponseDto>(this, false) {

                    @Override
                    public void onSuccess(AllCurrentLbResponseDto allCurrentLbResponseDto) throws Exception {
                        super.onSuccess(allCurrentLbResponseDto);
                        // A null reply or an empty balance keeps the cached value.
                        if (allCurrentLbResponseDto != null && !StringUtils.isEmpty(allCurrentLbResponseDto.getCurrentLB())) {
                            UserInfo.getInstance().setCurrentBalanceLB(allCurrentLbResponseDto.getCurrentLB());
                        }

                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                    }
                });
    }

    /**
     * Rounds elapsed seconds up to whole minutes. Free phase: elapsed is 120 - timeCount, so
     * timeCount 75 gives 45 s, which is 1 minute. Paid phase: elapsed is timeCount, so 121 gives 2
     * minutes plus a remainder, which is 3. Zero seconds gives 0.
     */
    private int getTotalMinutes() {
        int min;
        int totalSecond;
        if (freeTime) {
            totalSecond = TOTAL_FREE_SECOND - timeCount;
        } else {
            totalSecond = timeCount;
        }
        if (totalSecond % 60 == 0) {
            min = totalSecond / 60;
        } else {
            min = totalSecond / 60 + 1;
        }
        return min;
    }

    /**
     * Builds all six animator sets and starts the search ones: three waves that scale from 1 to 3
     * and fade over 2 s, and a 1 s rotation.
     */
    private void initMatchDatas() {
        ObjectAnimator animXWaveMatch = ObjectAnimator.ofFloat(ivWaveMatch, "scaleX", 1.0f, 3.0f);
        ObjectAnimator animYWaveMatch = ObjectAnimator.ofFloat(ivWaveMatch, "scaleY", 1.0f, 3.0f);
        ObjectAnimator animAlphaWaveMatch = ObjectAnimator.ofFloat(ivWaveMatch, "alpha", 1.0f, 0.0f);

        ObjectAnimator animXWaveTwo = ObjectAnimator.ofFloat(ivWaveTwo, "scaleX", 1.0f, 3.0f);
        ObjectAnimator animYWaveTwo = ObjectAnimator.ofFloat(ivWaveTwo, "scaleY", 1.0f, 3.0f);
        ObjectAnimator animAlphaWaveTwo = ObjectAnimator.ofFloat(ivWaveTwo, "alpha", 1.0f, 0.0f);

        ObjectAnimator animXWaveThree = ObjectAnimator.ofFloat(ivWaveThree, "scaleX", 1.0f, 3.0f);
        ObjectAnimator animYWaveThree = ObjectAnimator.ofFloat(ivWaveThree, "scaleY", 1.0f, 3.0f);
        ObjectAnimator animAlphaWaveThree = ObjectAnimator.ofFloat(ivWaveThree, "alpha", 1.0f, 0.0f);

        ObjectAnimator animCircle = ObjectAnimator.ofFloat(ivCircleMatch, "rotation", 0.0f, 360.0f);

        // Lifts the peer block by 450 px while its name, background and countdown fade in; this
        // plays only on ACCEPTED.
        ObjectAnimator animTransRlIcon = ObjectAnimator.ofFloat(rlIconMatch, "translationY", 0.0f, -450.0f);
        ObjectAnimator animAlphaBgIcon = ObjectAnimator.ofFloat(ivBgIcon, "alpha", 0.0f, 0.5f);
        ObjectAnimator animAlphaNickAddr = ObjectAnimator.ofFloat(llNickAddr, "alpha", 0.0f, 1.0f);
        ObjectAnimator animAlphaCoutDown = ObjectAnimator.ofFloat(llCountdown, "alpha", 0.0f, 1.0f);

        ObjectAnimator animTransMuteHands = ObjectAnimator.ofFloat(llMuteHandfree, "translationY", 200.0f, 0.0f);
        ObjectAnimator animAlphaMuteHands = ObjectAnimator.ofFloat(llMuteHandfree, "alpha", 0.0f, 1.0f);

        // Infinite repeats keep the waves and rotation running until ACCEPTED cancels them.
        animXWaveMatch.setRepeatCount(ObjectAnimator.INFINITE);
        animYWaveMatch.setRepeatCount(ObjectAnimator.INFINITE);
        animAlphaWaveMatch.setRepeatCount(ObjectAnimator.INFINITE);

        animXWaveTwo.setRepeatCount(ObjectAnimator.INFINITE);
        animYWaveTwo.setRepeatCount(ObjectAnimator.INFINITE);
        animAlphaWaveTwo.setRepeatCount(ObjectAnimator.INFINITE);

        animXWaveThree.setRepeatCount(ObjectAnimator.INFINITE);
        animYWaveThree.setRepeatCount(ObjectAnimator.INFINITE);
        animAlphaWaveThree.setRepeatCount(ObjectAnimator.INFINITE);

        animCircle.setRepeatCount(ObjectAnimator.INFINITE);

        // The clones are copied from a set that is still empty, so each one starts with no
        // children and gets its own animators below.
        animWave = new AnimatorSet();
        animWaveCloneTwo = animWave.clone();
        animWaveCloneThree = animWave.clone();

        rotationClone = animWave.clone();

        iconClone = animWave.clone();

        muteHandfreeClone = animWave.clone();

        animWave.playTogether(animXWaveMatch, animYWaveMatch, animAlphaWaveMatch);
        animWaveCloneTwo.playTogether(animXWaveTwo, animYWaveTwo, animAlphaWaveTwo);
        animWaveCloneThree.playTogether(animXWaveThree, animYWaveThree, animAlphaWaveThree);
        rotationClone.play(animCircle);
        iconClone.playTogether(animTransRlIcon, animAlphaBgIcon, animAlphaNickAddr, animAlphaCoutDown);
        muteHandfreeClone.playTogether(animTransMuteHands, animAlphaMuteHands);

        animWave.setDuration(2000);
        animWaveCloneTwo.setDuration(2000);
        animWaveCloneThree.setDuration(2000);
        rotationClone.setDuration(1000);
        iconClone.setDuration(1000);
        muteHandfreeClone.setDuration(1000);

        animWave.setInterpolator(new LinearInterpolator());
        animWaveCloneTwo.setInterpolator(new LinearInterpolator());
        animWaveCloneThree.setInterpolator(new LinearInterpolator());
        rotationClone.setInterpolator(new LinearInterpolator());

        // Only the search animations start here; iconClone and muteHandfreeClone wait for
        // ACCEPTED.
        rotationClone.start();

        animWave.start();
        // Start delays of 0, 500 and 1000 ms spread the three 2 s waves evenly.
        animWaveCloneTwo.setStartDelay(500);
        animWaveCloneTwo.start();
        animWaveCloneThree.setStartDelay(1000);
        animWaveCloneThree.start();
    }

    /**
     * Tells the server to stop matching, then ends any call and finishes without waiting for the
     * reply.
     */
    @OnClick(R.id.iv_back_match)
    public void onClick() {
        YunDanUrlService.SERVICE.matchEnd(new BasePostParam())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, false) {

                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        DebugLog.d("match", "match_end_success");
                        DebugLog.toast("结束匹配  成功");
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        DebugLog.d("match", "match_end_failure:" + code + message);
                    }
                });
        // hungUpHX also queues a release 500 ms later, which finishes the activity again if it is
        // still running.
        hungUpHX();
        finish();
    }

    /**
     * 点击结束按钮
     */
    public void hangUpPhone() {
        // The listener is removed first, so a later DISCONNECTED event cannot run this hang-up
        // path a second time.
        EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
        hungUpToServer();
        hungUpHX();
    }

    /**
     * Stops the timer, then ends the call now and queues the release 500 ms later. Both go to the
     * handler thread, so end always runs before the looper quits.
     */
    public void hungUpHX() {
        DebugLog.toast("挂断");
        chronometerMatch.stop();
        endCallTriggerByMe = true;
        handler.sendEmptyMessage(MSG_CALL_END);
        // The balance path in the tick listener removes this delayed message so the screen stays
        // open behind its dialog.
        handler.sendEmptyMessageDelayed(MSG_CALL_RELEASE_HANDLER, 500);
    }

    /**
     * Returns false for every key without calling super, so the activity's own onKeyDown handling
     * is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Mute sets the system microphone mute; handsfree moves audio between the speaker and the
     * earpiece. Each branch flips its flag and swaps the button image.
     */
    @OnClick({R.id.iv_mute_match, R.id.iv_handsfree_match})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_mute_match:
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // isMuteState starts false, so the first tap mutes; onDestroy always unmutes.
                if (isMuteState) {
                    // Turns the user's microphone back on.
                    am.setMicrophoneMute(false);
                    isMuteState = false;

                    ivMuteMatch.setImageResource(R.drawable.button_mute);
                } else {
                    am.setMicrophoneMute(true);

                    isMuteState = true;
                    ivMuteMatch.setImageResource(R.drawable.button_mute_selected);
                }
                break;
            case R.id.iv_handsfree_match:
                // A true flag means the speaker is the current route, so this tap turns it off.
                if (isHandsfreeState) {
                    // Handsfree mode is enabled
                    closeSpeakerOn();
                    isHandsfreeState = false;
                    ivHandsfreeMatch.setImageResource(R.drawable.button_hands_free_selected);
                } else {
                    // Handsfree mode is disabled
                    openSpeakerOn();
                    isHandsfreeState = true;
                    ivHandsfreeMatch.setImageResource(R.drawable.button_hands_free);
                }
                break;
        }
    }

    /**
     * Frees the sound and ringtone, restores normal audio mode and unmutes, and unregisters the
     * listener. It then queues the release and ends any call. EMNoActiveCallException is caught
     * for the case where the call has already ended.
     */
    @Override
    protected void onDestroy() {
        if (soundPool != null) {
            soundPool.release();
        }
        if (ringtone != null && ringtone.isPlaying()) {
            // stop ringtone
            ringtone.stop();
        }

        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setMicrophoneMute(false);
        }
        // Removing the listener before unbind keeps call events from reaching views that are about
        // to be nulled.
        if (callStateListener != null) {
            EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
        }

        // Queued, not run inline; if the looper already quit, nothing happens.
        releaseHandler();
        try {
            EMClient.getInstance().callManager().endCall();
        } catch (EMNoActiveCallException e) {
            e.printStackTrace();
        }
        // Views are nulled only after the listener is gone and the call is ended.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    void releaseHandler() {
        handler.sendEmptyMessage(MSG_CALL_RELEASE_HANDLER);
    }

    /**
     * Turns the speaker on only if it is off, then sets communication mode; any exception is
     * logged.
     */
    protected void openSpeakerOn() {
        try {
            if (!audioManager.isSpeakerphoneOn())
                audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike openSpeakerOn, this checks for a null audioManager. Communication mode is set either
     * way.
     */
    protected void closeSpeakerOn() {
        try {
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn())
                    audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing true starts a search. Passing false requires a call session to exist already,
     * because onCreate reads its ext.
     */
    public static void startMethod(Context context, boolean match) {
        context.startActivity(new Intent(context, MatchingActivity.class).putExtra("match", match));
    }
}
