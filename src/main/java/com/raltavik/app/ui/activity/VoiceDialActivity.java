/*
 * Runs one voice call screen, outgoing or incoming, on top of the Hyphenate call manager and the
 * app's billing service. onCreate reads the other party's bean and the call direction from the
 * intent and picks either a 120-second free countdown or a paid count-up. It then registers the
 * call-state and chronometer listeners, and either books the call with the server (outgoing) or
 * answers it (incoming). Call actions run as messages on a private HandlerThread, and view updates
 * go through runOnUiThread. Chronometer ticks drive timeCount, which feeds the minute counts sent
 * to the server and the balance check.
 */
package com.raltavik.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.e.E_SkillType;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.BasePostParam;
import com.http.model.request.CallBackReqDto;
import com.http.model.request.CallReqDto;
import com.http.model.request.NoRespondReqDto;
import com.http.model.request.RespondReqDto;
import com.http.model.response.AllCurrentLbResponseDto;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.NetUtils;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.dialog.AlertCommonDialog;
import com.raltavik.app.ui.dialog.CallConfirmDialog;
import com.raltavik.app.ui.model.CallBean;
import com.raltavik.app.ui.model.CheckDialStatus;
import com.raltavik.app.ui.model.HXVoiceEtxBean;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.ui.widghts.SlideToHangUpView;
import com.raltavik.app.utils.ContentsUtils;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.FileIOUtils;
import com.raltavik.app.utils.JsonUtils;
import com.raltavik.app.utils.PreferencesHelper;
import com.raltavik.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VoiceDialActivity extends BaseActivity {

    @Bind(R.id.iv_avatar)
    ImageView ivAvatar;
    @Bind(R.id.tv_nick)
    TextView tvNick;
    @Bind(R.id.tv_addr)
    TextView tvAddr;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_status)
    TextView tvStatus;
    @Bind(R.id.chronometer_match)
    Chronometer chronometer;
    @Bind(R.id.tv_marquee)
    TextView tvMarquee;
    @Bind(R.id.iv_mute)
    ImageView ivMute;
    @Bind(R.id.iv_handsfree)
    ImageView ivHandsfree;
    @Bind(R.id.sthuv_match)
    SlideToHangUpView sthuvMatch;

    // 挂断、接听提醒
    protected AudioManager audioManager;
    protected SoundPool soundPool;
    protected Ringtone ringtone;
    /**
     * Sound id returned by soundPool.load for the outgoing tone; set only for outgoing calls and
     * played by playMakeCallSounds.
     */
    protected int outgoing;
    /**
     * Loaded from resources in initCall for outgoing calls and shown again by the CONNECTING
     * state.
     */
    protected String connectingText;
    /**
     * Length of the free period in seconds. getTotalMinutes subtracts the remaining countdown from
     * it, so it must equal the 120 that getIntentArgument puts in timeCount when a free period
     * applies.
     */
    private final int TOTAL_FREE_SECOND = 120;
    /**
     * Used here only as a message code cleared by MSG_CALL_RELEASE_HANDLER.
     */
    protected final int MSG_MATCH_TIMES = 20;

    /**
     * Set when getIntentArgument grants a free period and never cleared, so getBackMethod can tell
     * a call that started free from one that was paid from the start, even after freeTime has
     * turned false.
     */
    private boolean hasFreeTime = false; //免费时间

    /**
     * Message codes dispatched by the handler that the instance initializer at the end of the
     * class builds.
     */
    protected final int MSG_CALL_MAKE_VOICE = 1;
    protected final int MSG_CALL_ANSWER = 2;
    protected final int MSG_CALL_REJECT = 3;
    protected final int MSG_CALL_END = 4;   // 挂断电话
    protected final int MSG_CALL_RELEASE_HANDLER = 5; //释放handler线程

    /**
     * True when the screen was opened for a call received from the other user; chooses ringing and
     * auto-answering over booking and dialing.
     */
    boolean commingCall;
    /**
     * True while the free countdown runs. The tick listener counts timeCount down in this mode and
     * up otherwise, and getTotalMinutes and callSendService's callType read it. It turns false
     * when the user continues after the free period or when the remote side resumes voice.
     */
    private boolean freeTime = true;

    /**
     * While true, ticks change nothing and the shown time freezes. It is set when the free
     * countdown reaches zero and cleared when voice transfer resumes.
     */
    private boolean voicePause; // 是否暂停

    /**
     * Holds the other party's profile and the server call id (cId). getIntentArgument replaces it
     * with the intent extra, and VOICE_RESUME replaces it again with the bean returned by getCid.
     */
    private HXVoiceEtxBean userInfo = new HXVoiceEtxBean();

    /**
     * Set only when the user drags the slider; noRespond then skips its alert and closes at once.
     */
    private boolean hungMyself; //是否是自己挂断的

    /**
     * Starts at -1; soundPool.stop is called with it before a new tone plays and when the call is
     * accepted, paused, ended or destroyed.
     */
    protected int streamID = -1;        //用于控制配置时，播放音乐的ID
    protected boolean isAnswered = false;

    enum CallingState {
        CANCED, NORMAL, REFUESD, BEREFUESD, UNANSWERED, OFFLINE, NORESPONSE, BUSY, VERSION_NOT_SAME,
    }

    /**
     * Set on ACCEPTED. It gates the buttons in onClick, stops onResume from replaying ring sounds,
     * and sends a disconnect through hangUpPhone instead of noRespond.
     */
    private boolean hasAccept; // 是否接听

    /**
     * Becomes NORMAL on ACCEPTED and REFUESD in the MSG_CALL_REJECT branch.
     */
    protected CallingState callingState = CallingState.CANCED;

    /**
     * Kept so the VOICE_RESUME case can dismiss the dialog shown when the free countdown hits
     * zero.
     */
    CallConfirmDialog callConfirmDialog; // 通话确认对话框

    /**
     * The thread and handler are created in the instance initializer, which runs when the activity
     * object is constructed, so handler already exists when onCreate reaches initCall.
     */
    HandlerThread callHandlerThread;
    protected Handler handler;
    /**
     * Tracks the speaker state the handsfree button shows; starts true because initCall turns the
     * speaker on.
     */
    private boolean isHandsfreeState = true;
    /**
     * When true, the paid branch of the tick listener checks the balance at each whole minute.
     */
    private boolean checkAccount; //是否检查余额

    /**
     * Seconds remaining in free mode or elapsed in paid mode. getIntentArgument sets it to 120 or
     * 0 whenever the intent carries a bean.
     */
    int timeCount = 180;

    /**
     * Last voice state this screen acted on; the VOICE_PAUSE and VOICE_RESUME cases compare
     * against it so each transition is handled once.
     */
    EMCallStateChangeListener.CallState voiceStatus = EMCallStateChangeListener.CallState.VOICE_RESUME;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as the call window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_voice_dial);
        // Binding must come before init, because getIntentArgument and initCall write to the bound
        // views.
        ButterKnife.bind(this);
        init();


    }

    private void init() {
        getIntentArgument();
        initCall();
    }

    /**
     * 获取传递过来的参数
     */
    private void getIntentArgument() {
        Intent intent = getIntent();
        // The bean and the direction flag are the two extras that startMethod puts on the intent.
        userInfo = (HXVoiceEtxBean) intent.getSerializableExtra("etxBean");
        commingCall = intent.getBooleanExtra("commingCall", false);
        if (userInfo != null) {
            //设置名称
            tvNick.setText(userInfo.getNickName());
            //设置城市
            tvAddr.setText(FileIOUtils.getCityNameByCode(userInfo.getCity()));
            // 设置头像
            DouQuImageLoader.getInstance().displayCircleImage(this, URL.getInstance().SHOW_RESOURSE_HOST() + userInfo.getAvatar(), ivAvatar, R.drawable.box_default_avatar);
            // Incoming call where the local gender is "1" and the caller's is "2": 120-second free
            // countdown, balance checks on, and the price replaced by the local user's own CALL
            // skill price. Outgoing call where the local gender is "2" and the callee's is "1":
            // free countdown without balance checks. Every other combination counts up from 0 with
            // no free period, with checks on for outgoing and off for incoming.
            if (commingCall) {

                if ("1".equals(UserInfo.getInstance().getGender()) && "2".equals(userInfo.getGender())) {

                    timeCount = 120;
                    freeTime = true;
                    checkAccount = true;

                    userInfo.setPrice(UserInfo.getInstance().getCallSkillByType(E_SkillType.CALL.getCode()).getMoney());
                    hasFreeTime = true;
                } else {
                    timeCount = 0;
                    freeTime = false;
                    checkAccount = false;
                }
            } else {

                if ("2".equals(UserInfo.getInstance().getGender()) && "1".equals(userInfo.getGender())) {
                    timeCount = 120;
                    freeTime = true;
                    checkAccount = false;
                    hasFreeTime = true;
                } else {
                    timeCount = 0;
                    freeTime = false;
                    checkAccount = true;
                }

            }


        }

    }

    private void initCall() {

        // Both listeners are registered before any call is placed or answered, so the first state
        // change and the first tick already reach them.
        addCallStateListener();
        addTimeDownListener();

        //设置滑动按钮点击事件
        sthuvMatch.setSliderEndListener(new SlideToHangUpView.SliderEndListener() {
            @Override
            public void onSliderEnd() {
                hungMyself = true;
                hangUpPhone();
            }
        });

        // Ringtone mode with the speaker on while the call rings; openSpeakerOn switches to
        // MODE_IN_COMMUNICATION once the call is accepted.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        audioManager.setMode(AudioManager.MODE_RINGTONE);

        // 默认设置免提
        audioManager.setSpeakerphoneOn(true);
        // Outgoing: prepare a single-stream pool with the outgoing tone and book the call with the
        // server. The Hyphenate call itself is placed only after the server returns a cId.
        // Incoming: ring, queue MSG_CALL_ANSWER 100 ms later on the handler thread so the call is
        // answered automatically, and report the response.
        if (!commingCall) {
            soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            outgoing = soundPool.load(this, R.raw.em_outgoing, 1);
            connectingText = getResources().getString(R.string.Are_connected_to_each_other);
            tvStatus.setText(connectingText);
            callSendService();
        } else {
            Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringtone = RingtoneManager.getRingtone(this, ringUri);
            if (hasShow)
                ringtone.play();
            handler.sendEmptyMessageDelayed(MSG_CALL_ANSWER, 100);
            responseSendService();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the ringtone or outgoing tone when the screen returns before the call is
        // accepted, undoing the stop done in onPause.
        if (!hasAccept) {
            if (commingCall) {
                if (ringtone != null)
                    ringtone.play();
            } else {
                streamID = playMakeCallSounds();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        // Any exception from stopping the stream is ignored, so pausing always completes.
        try {
            if (soundPool != null)
                soundPool.stop(streamID);
        } catch (Exception e) {

        }

    }

    private void addTimeDownListener() {


        // The chronometer is started only on ACCEPTED, and it calls this about once per second on
        // the UI thread.
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometerMatch) {
                if (!voicePause) {
                    // Free mode counts down from 120. The tick that brings timeCount to 0 pauses
                    // the call, reports usage and offers to continue.
                    if (freeTime) {
                        //免费时间
                        timeCount--;
                        tvTime.setText("倒计时:" + ContentsUtils.addZero(timeCount / 60) + ":" + ContentsUtils.addZero(timeCount % 60));

                        // voiceStatus is set to VOICE_PAUSE here, so a VOICE_PAUSE event that
                        // follows is skipped by the listener's guard and usage is not reported a
                        // second time.
                        if (timeCount == 0) {
                            voicePause = true;
                            //暂停并挂断
                            try {
                                EMClient.getInstance().callManager().pauseVoiceTransfer();
                                voiceStatus = EMCallStateChangeListener.CallState.VOICE_PAUSE;
                                hungUpToServer();
                                callConfirmDialog = new CallConfirmDialog(VoiceDialActivity.this, VoiceDialActivity.this.userInfo.getcId()) {
                                    @Override
                                    public void leftBtn() {
                                        // Only a local user of gender "1" continues: freeTime
                                        // false makes later ticks count up from 0, and
                                        // callSendService books a paid call whose success resumes
                                        // voice transfer. For other users this override does
                                        // nothing.
                                        if ("1".equals(UserInfo.getInstance().getGender())) {
                                            //更改扣费状态
                                            freeTime = false;
                                            callSendService();
                                        }
                                    }

                                    @Override
                                    protected void rightBtn() {
                                        // The right button ends the call and closes the screen
                                        // through hungUpHX.
                                        hungUpHX();
                                    }
                                };
                                callConfirmDialog.show();
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Runs when timeCount is a multiple of 60 before the increment below, and
                        // minute is the minute about to begin. Example with price 10 and balance
                        // 25: at 0 s minute is 1 and 25-10 > 0; at 60 s minute is 2 and 25-20 > 0;
                        // at 120 s minute is 3 and 25-30 <= 0, so the call is hung up.
                        if (checkAccount && timeCount % 60 == 0) {
                            //检查账户
                            int minute = getTotalMinutes() + 1;
                            // On each check the cId, the upcoming minute and getBackMethod's flag
                            // are saved as JSON under "TB_CHECK_DIAL" in the "TB_DOUQU_CONFIG"
                            // preferences.
                            CheckDialStatus checkDialStatus = new CheckDialStatus();
                            checkDialStatus.setcId(userInfo.getcId());
                            checkDialStatus.setcTime("" + minute);
                            checkDialStatus.setCallBack(getBackMethod());
                            DouQuApplication douQuApplication = DouQuApplication.getAppInstance();
                            PreferencesHelper preferencesHelper = new PreferencesHelper(douQuApplication, "TB_DOUQU_CONFIG");
                            preferencesHelper.setValue("TB_CHECK_DIAL", JsonUtils.toJson(checkDialStatus));
                            // The price is parsed as a double and the balance as an int; the
                            // balance is the value last stored by callBack.
                            double price = StringUtils.stringToDouble(userInfo.getPrice());
                            int balance = StringUtils.stringToInt(UserInfo.getInstance().getCurrentBalanceLB());
                            if (balance - (minute * price) <= 0) {
                                // hangUpPhone must run first, because through hungUpHX it queues
                                // the delayed release message that the next line withdraws.
                                hangUpPhone();
                                // The screen stays until the notice is confirmed.
                                handler.removeMessages(MSG_CALL_RELEASE_HANDLER);
                                new AlertCommonDialog(VoiceDialActivity.this, "你的余额已不足本次通话，请充值!", "确定", null) {
                                    @Override
                                    public void onPositiveClick() {
                                        handler.sendEmptyMessage(MSG_CALL_RELEASE_HANDLER);
                                    }
                                }.show();
                            }
                        }

                        // Paid mode counts up; the check above saw the value before this
                        // increment.
                        timeCount++;
                        tvTime.setText("通话时长:" + ContentsUtils.addZero(timeCount / 60) + ":" + ContentsUtils.addZero(timeCount % 60));
                    }

                }
            }
        });


    }

    /**
     * 闯建会话， 判断给是否给钱
     */
    private void callSendService() {
        // Books the call with the server, where respondGuid is the other user and callType is "1"
        // while free and "2" once paid. Success stores the returned cId. The first success on an
        // outgoing call starts the Hyphenate call through MSG_CALL_MAKE_VOICE and the outgoing
        // tone after 300 ms. Later successes, and any success on an incoming call, resume paused
        // voice transfer.
        CallReqDto call = new CallReqDto();
        call.setRespondGuid(userInfo.getGuid());
        //接听类型
        call.setRespondType("1");
        //收否收费
        call.setCallType(freeTime ? "1" : "2");
        //通话类型
        call.setCallWay("1");
        YunDanUrlService.SERVICE.call(call)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<CallBean>(this, false) {
                    @Override
                    public void onSuccess(CallBean callBean) throws Exception {
                        super.onSuccess(callBean);
                        userInfo.setcId("" + callBean.getCId());
                        if (first && !commingCall) {
                            // Cleared so that a later booking in the same call resumes voice
                            // instead of dialing again.
                            first = false;
                            handler.sendEmptyMessage(MSG_CALL_MAKE_VOICE);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    streamID = playMakeCallSounds();
                                }
                            }, 300);
                        } else {
                            try {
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
                        // Failure is only logged here, so MSG_CALL_MAKE_VOICE is not sent for this
                        // booking.
                        DebugLog.d("match_call_failure", code + message);
                    }
                });
    }

    /**
     * 服务器挂断电话
     */
    public void hungUpToServer() {
        // Reports usage through callBack at once and again 2000 ms later. new Handler() binds to
        // the calling thread's looper, so this must run on a thread that has one, as the UI-thread
        // callers here do.
        callBack();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callBack();
            }
        }, 2000);
    }

    private boolean getBackMethod() {
        // Incoming calls return true only when a free period was granted and has switched to paid.
        // Outgoing calls return false only while still inside a free period. So an outgoing call
        // with no free period gives true, and an incoming call paid from the start gives false.
        boolean callBack;
        if (commingCall) {
            if (hasFreeTime) {
                if (freeTime) {
                    callBack = false;
                } else {
                    callBack = true;
                }
            } else {
                callBack = false;
            }
        } else {
            //发出去的
            if (hasFreeTime) {
                if (freeTime) {
                    callBack = true;
                } else {
                    callBack = false;
                }
            } else {
                callBack = true;
            }
        }
        return callBack;
    }

    /**
     * True until the first successful booking of an outgoing call.
     */
    private boolean first = true;

    private void callBack() {
        // Sends the cId and the minutes from getTotalMinutes, rounded up, to the callBack
        // endpoint. A non-empty balance in the reply replaces the stored one, which the next
        // balance check reads.
        int duration = getTotalMinutes();
        CallBackReqDto callBackReqDto = new CallBackReqDto();
        callBackReqDto.setcId(userInfo.getcId());
        callBackReqDto.setcTime(duration + "");
        YunDanUrlService.SERVICE.callBack(callBackReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<AllCurrentLbResponseDto>(this, false) {
                    @Override
                    public void onSuccess(AllCurrentLbResponseDto allCurrentLbResponseDto) throws Exception {
                        super.onSuccess(allCurrentLbResponseDto);
                        if (allCurrentLbResponseDto != null && !StringUtils.isEmpty(allCurrentLbResponseDto.getCurrentLB())) {
                            UserInfo.getInstance().setCurrentBalanceLB(allCurrentLbResponseDto.getCurrentLB());

                        }
                    }
                });
    }

    private void respondBack() {
        // Same request as callBack, sent to the respondBack endpoint; the returned balance is
        // stored when non-empty.
        int duration = getTotalMinutes();

        CallBackReqDto callBackReqDto = new CallBackReqDto();
        callBackReqDto.setcId(userInfo.getcId());
        callBackReqDto.setcTime(duration + "");
        YunDanUrlService.SERVICE.respondBack(callBackReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<AllCurrentLbResponseDto>(this, false) {
                    @Override
                    public void onSuccess(AllCurrentLbResponseDto allCurrentLbResponseDto) throws Exception {
                        super.onSuccess(allCurrentLbResponseDto);
                        if (!StringUtils.isEmpty(allCurrentLbResponseDto.getCurrentLB())) {
                            UserInfo.getInstance().setCurrentBalanceLB(allCurrentLbResponseDto.getCurrentLB());
                        }
                    }
                });
    }

    private void responseSendService() {
        // Tells the server this user responded to the call, with the caller's guid and the cId;
        // the reply is not used. The cId comes from the intent bean, or from the getCid bean after
        // VOICE_RESUME.
        RespondReqDto respondReqDto = new RespondReqDto();
        respondReqDto.setCallGuid(userInfo.getGuid());
        respondReqDto.setcId(userInfo.getcId());
        respondReqDto.setRespondType("1");
        YunDanUrlService.SERVICE.respond(respondReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, false) {
                });
    }


    private int getTotalMinutes() {

        // Elapsed seconds are 120 minus the remaining count in free mode, or the count itself in
        // paid mode. The next line rounds up to whole minutes: 75 s left in free mode is 45 s,
        // giving 1; paid 125 gives 3, paid 120 gives 2, and 0 gives 0.
        int totalSecond = freeTime ? TOTAL_FREE_SECOND - timeCount : timeCount;

        int minute = totalSecond % 60 == 0 ? totalSecond / 60 : totalSecond / 60 + 1;
        return minute;
    }

    public void hangUpPhone() {
        // The listener is removed first, so the DISCONNECTED event caused by ending the call
        // cannot run hangUpPhone or noRespond again.
        EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
        hungUpToServer();
        hungUpHX();
    }

    public void hungUpHX() {
        DebugLog.toast("挂断");
        // Stopping the chronometer ends the ticks that change timeCount. MSG_CALL_END ends the
        // call on the handler thread, and 500 ms later the release message clears pending work,
        // quits the thread and finishes.
        chronometer.stop();
        handler.sendEmptyMessage(MSG_CALL_END);
        handler.sendEmptyMessageDelayed(MSG_CALL_RELEASE_HANDLER, 500);
    }

    /**
     * Posted 50 seconds after makeVoiceCall and removed on ACCEPTED or a disconnect; if it still
     * fires, it ends the unanswered call through MSG_CALL_END.
     */
    Runnable timeoutHangup = new Runnable() {

        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_CALL_END);
        }
    };
    /**
     * Kept as a field so hangUpPhone and onDestroy can unregister the same instance that was
     * added.
     */
    protected EMCallStateChangeListener callStateListener;

    private void addCallStateListener() {
        callStateListener = new EMCallStateChangeListener() {
            @Override
            public void onCallStateChanged(CallState callState, CallError error) {

                EMLog.d("EMCallManager", "onCallStateChanged:" + callState);

                // Cases that update views post the work with runOnUiThread, while the handler and
                // timeoutHangup are used directly from this callback.
                switch (callState) {
                    case CONNECTING:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvStatus.setText(connectingText);
                            }
                        });
                        break;
                    case CONNECTED:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String connectedText = getResources().getString(R.string.have_connected_with);
                                tvStatus.setText(connectedText);
                            }
                        });
                        break;
                    case ACCEPTED:
                        // The other side answered, so the 50-second timeout is cancelled.
                        handler.removeCallbacks(timeoutHangup);
                        hasAccept = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (soundPool != null)
                                        soundPool.stop(streamID);
                                } catch (Exception e) {

                                }

                                openSpeakerOn();
                                isHandsfreeState = true;
                                chronometer.setBase(SystemClock.elapsedRealtime());
                                // duration start
                                tvStatus.setText("");
                                chronometer.setBase(SystemClock.elapsedRealtime());
                                // start begins the ticks that drive timeCount and the billing
                                // checks, counting from the base just set to the current time.
                                chronometer.start();
                                callingState = CallingState.NORMAL;
                            }
                        });
                        break;
                    case NETWORK_UNSTABLE:
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // ERROR_NO_DATA gets its own message; every other error shows the
                                // generic unstable-network text.
                                if (error == CallError.ERROR_NO_DATA) {
                                    tvStatus.setText(R.string.no_call_data);
                                } else {
                                    tvStatus.setText(R.string.network_unstable);
                                }
                            }
                        });
                        break;
                    case VOICE_PAUSE:
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // A pause not started by the local countdown reports usage and
                                // pauses local voice transfer as well.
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
                    case VOICE_RESUME:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A resume not yet handled switches this side to paid counting
                                // from 0 and closes the continue dialog. It then fetches a fresh
                                // bean through getCid and reports the response with it, and
                                // resumes local voice transfer.
                                if (voiceStatus != CallState.VOICE_RESUME) {
                                    DebugLog.toast("VOICE_RESUME");
                                    voicePause = false;
                                    timeCount = 0;
                                    voiceStatus = CallState.VOICE_RESUME;
                                    freeTime = false;
                                    if (callConfirmDialog != null && callConfirmDialog.isShowing()) {
                                        callConfirmDialog.dismiss();
                                    }


                                    YunDanUrlService.SERVICE.getCid(new BasePostParam())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(new ResponseSubscriber<HXVoiceEtxBean>(VoiceDialActivity.this, false) {
                                                @Override
                                                public void onSuccess(HXVoiceEtxBean etxBean) throws Exception {
                                                    super.onSuccess(etxBean);
                                                    // userInfo is replaced only when the bean's toString
                                                    // is non-empty; responseSendService then sends the
                                                    // new bean's cId.
                                                    if (!StringUtils.isEmpty(etxBean.toString())) {
                                                        userInfo = etxBean;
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
                    case NETWORK_DISCONNECTED:
                    case DISCONNECTED:
                        // After 200 ms on the UI thread, an accepted call goes through hangUpPhone
                        // (report usage, end, release), and a never-accepted one goes through
                        // noRespond.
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
                                                    noRespond();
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

        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
    }

    private void noRespond() {
        // Turns the speaker off and tells the server the call went unanswered. If the user did not
        // slide to hang up, an alert keeps the screen open until it is confirmed; otherwise the
        // screen closes at once.
        closeSpeakerOn();
        NoRespondReqDto noRespondReqDto = new NoRespondReqDto();
        noRespondReqDto.setcId(userInfo.getcId());
        YunDanUrlService.SERVICE.noRespond(noRespondReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(VoiceDialActivity.this, false) {
                });
        if (!hungMyself) {
            new AlertCommonDialog(this, "对方手机可能不在身边！", "确定", null) {
                @Override
                public void onPositiveClick() {
                    handler.sendEmptyMessage(MSG_CALL_RELEASE_HANDLER);
                }

                @Override
                public void onNegativeClick() {

                }
            }.show();
            return;
        }

        handler.sendEmptyMessage(MSG_CALL_RELEASE_HANDLER);
    }

    boolean isMuteState = false;

    /**
     * 播放拨电话声音
     */
    protected int playMakeCallSounds() {
        int id = -1;
        try {
            float audioMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            float volumeRatio = audioManager.getStreamVolume(AudioManager.STREAM_RING) / audioMaxVolume;
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            audioManager.setSpeakerphoneOn(true);
            // The pool exists only for outgoing calls, so incoming calls get -1. The previous
            // stream is stopped so tones do not overlap. A loop count of -1 repeats the tone until
            // it is stopped, at volume 0.3 on both channels and normal rate; any exception also
            // yields -1.
            if (soundPool != null) {
                soundPool.stop(streamID);
                id = soundPool.play(outgoing, 0.3f, 0.3f, 1, -1, 1);
            }
        } catch (Exception e) {

        }
        return id;
    }

    /**
     * 开启扬声器
     */
    protected void openSpeakerOn() {
        try {
            if (!audioManager.isSpeakerphoneOn())
                audioManager.setSpeakerphoneOn(true);
            // MODE_IN_COMMUNICATION is the live-call mode; openSpeakerOn and closeSpeakerOn both
            // set it and differ only in the speaker state.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭扬声器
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

    @Override
    protected void onDestroy() {
        if (soundPool != null)
            soundPool.release();
        if (ringtone != null && ringtone.isPlaying())
            ringtone.stop();

        // Restores normal audio mode and turns the microphone back on, since the mute button may
        // have left it muted.
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setMicrophoneMute(false);
        }
        if (callStateListener != null) {
            EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
        }
        handler.sendEmptyMessage(MSG_CALL_RELEASE_HANDLER);
        try {
            // Ends the call directly as well. EMNoActiveCallException, thrown when no call is
            // active, is caught.
            EMClient.getInstance().callManager().endCall();
        } catch (EMNoActiveCallException e) {
            e.printStackTrace();
        }

        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @OnClick({R.id.sthuv_match, R.id.iv_mute, R.id.iv_handsfree})
    public void onClick(View view) {
        // Button clicks are ignored until the call is accepted.
        if (!hasAccept) return;
        switch (view.getId()) {
            case R.id.sthuv_match:
                // A click on the slider forces the speaker on and shows the handsfree button as
                // selected.
                openSpeakerOn();
                isHandsfreeState = true;
                ivHandsfree.setImageResource(R.drawable.button_hands_free_selected);
                break;
            case R.id.iv_mute:
                AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE);
                // Toggles the microphone mute through the system AudioManager; isMuteState keeps
                // the icon in step, and onDestroy unmutes.
                if (isMuteState) {
                    // 关闭静音
                    am.setMicrophoneMute(false);
                    isMuteState = false;
                    ivMute.setImageResource(R.drawable.button_mute);
                } else {
                    // 打开静音
                    am.setMicrophoneMute(true);
                    isMuteState = true;
                    ivMute.setImageResource(R.drawable.button_mute_selected);
                }

                break;
            case R.id.iv_handsfree:
                // Each tap flips the speaker and the handsfree icon together, starting from the
                // speaker-on state that initCall sets.
                if (isHandsfreeState) {
                    closeSpeakerOn();
                    isHandsfreeState = false;
                    ivHandsfree.setImageResource(R.drawable.button_hands_free);
                } else {
                    openSpeakerOn();
                    isHandsfreeState = true;
                    ivHandsfree.setImageResource(R.drawable.button_hands_free_selected);
                }
                break;
            default:
                break;
        }
    }

    public static void startMethod(final Context context, final HXVoiceEtxBean etxBean, boolean commingCall) {
        int price = StringUtils.stringToInt(etxBean.getPrice());
        int balanceLB = StringUtils.stringToInt(UserInfo.getInstance().getCurrentBalanceLB());
        // Allowed for an incoming call, when a gender "2" user calls a gender "1" user, or when the
        // balance covers one price. Both are parsed as ints: balance 30 with price 30 passes,
        // balance 29 does not.
        if (commingCall || ("2".equals(UserInfo.getInstance().getGender()) && "1".equals(etxBean.getGender())) || balanceLB >= price) {
            Intent intent = new Intent(context, VoiceDialActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets this start the screen from a context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("etxBean", etxBean);
            intent.putExtra("commingCall", commingCall);
            context.startActivity(intent);
        } else {
            // When none of the conditions above holds, a dialog offers to open RechargeActivity
            // instead of starting the call.
            new AlertCommonDialog(context, "余额不足 请先充值!", "充值", "取消") {
                @Override
                public void onPositiveClick() {
                    context.startActivity(new Intent(context, RechargeActivity.class));
                }
            }.show();
        }
    }

    {

        // 在后台线程处理通话消息
        callHandlerThread = new HandlerThread("VoiceCallHandlerThread");
        // The thread is started before the handler is built, because getLooper needs a running
        // thread.
        callHandlerThread.start();
        handler = new Handler(callHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                EMLog.d("EMCallManager CallActivity", "handleMessage ---enter--- msg.what:" + msg.what);

                switch (msg.what) {
                    case MSG_CALL_MAKE_VOICE: {
                        try {

                            // The outgoing tone plays only when hasShow is set.
                            if (hasShow) {

                                streamID = playMakeCallSounds();
                            }
                            // Describes the local user and is sent to the callee as the call's
                            // extension JSON; it carries the cId from the booking so both sides
                            // refer to the same server call.
                            HXVoiceEtxBean etxBean = new HXVoiceEtxBean();
                            etxBean.setNickName(UserInfo.getInstance().getNickname());
                            etxBean.setAvatar(UserInfo.getInstance().getAvatar());
                            etxBean.setCity(UserInfo.getInstance().getCity());
                            etxBean.setGuid(UserInfo.getInstance().getId());
                            etxBean.setCallWay("1");
                            etxBean.setGender(UserInfo.getInstance().getGender());
                            etxBean.setPrice(UserInfo.getInstance().getCallSkillByType(E_SkillType.CALL.getCode()).getMoney());
                            etxBean.setBirthday(UserInfo.getInstance().getBirthday());
                            etxBean.setcId(userInfo.getcId());
                            EMClient.getInstance().callManager().makeVoiceCall(userInfo.getGuid(),JsonUtils.toJson(etxBean));
                            handler.removeCallbacks(timeoutHangup);
                            // Restarts the 50-second no-answer timeout for this dial.
                            handler.postDelayed(timeoutHangup, 50 * 1000);
                        } catch (EMServiceNotReadyException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    String notConnectedText = getResources().getString(R.string.Is_not_yet_connected_to_the_server);
                                    Toast.makeText(VoiceDialActivity.this, notConnectedText, Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    }
                    // 继续执行接听分支
                    case MSG_CALL_ANSWER: {
                        // Reached by MSG_CALL_ANSWER and, by fall-through, after
                        // MSG_CALL_MAKE_VOICE. On an outgoing call only the ringtone stop applies
                        // here.
                        if (ringtone != null)
                            ringtone.stop();
                        if (commingCall) {
                            try {
                                if (!NetUtils.hasDataConnection(VoiceDialActivity.this)) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            String notConnectedText = getResources().getString(R.string.Is_not_yet_connected_to_the_server);
                                            showToast(notConnectedText);
                                        }
                                    });
                                    // Throwing jumps to the catch below, so a missing data
                                    // connection closes the screen the same way a failed
                                    // answerCall does.
                                    throw new Exception();
                                }
                                EMClient.getInstance().callManager().answerCall();
                                isAnswered = true;

                            } catch (Exception e) {
                                e.printStackTrace();
                                finish();
                                // return skips the exit log for this message.
                                return;
                            }
                        }
                        break;
                    }
                    case MSG_CALL_REJECT: {
                        if (ringtone != null)
                            ringtone.stop();

                        try {
                            // A failed reject finishes the screen, but callingState is still set
                            // afterwards.
                            EMClient.getInstance().callManager().rejectCall();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            finish();
                        }

                        callingState = CallingState.REFUESD;
                        break;
                    }
                    case MSG_CALL_END: {
                        if (soundPool != null)
                            soundPool.stop(streamID);
                        try {
                            EMClient.getInstance().callManager().endCall();

                        } catch (Exception e) {
                            // If ending the call fails, the screen is finished directly.
                            finish();
                        }
                        break;
                    }
                    case MSG_CALL_RELEASE_HANDLER: {
                        try {
                            // Ends the call again and ignores errors, so release works whether or
                            // not a call is still active.
                            EMClient.getInstance().callManager().endCall();
                        } catch (Exception e) {
                        }
                        handler.removeCallbacks(timeoutHangup);
                        handler.removeMessages(MSG_CALL_ANSWER);
                        handler.removeMessages(MSG_CALL_REJECT);
                        handler.removeMessages(MSG_CALL_END);
                        handler.removeMessages(MSG_MATCH_TIMES);
                        // After quit, messages sent to handler are no longer handled; finish then
                        // closes the activity.
                        callHandlerThread.quit();
                        finish();
                        break;
                    }
                    default:
                        break;
                }
                EMLog.d("EMCallManager CallActivity", "handleMessage ---exit--- msg.what:" + msg.what);
            }
        };

    }

}
