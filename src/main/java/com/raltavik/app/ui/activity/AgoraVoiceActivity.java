/*
 * Runs a voice call screen for either an outgoing or an incoming call. Startup reads the peer from
 * the intent and chooses free-time or paid timing from both users' gender codes. It registers a
 * signalling callback, then either asks the server to place the call and invites the peer, or
 * accepts the invite and joins the channel. Each EventBus TimeCountDownInfo event drives the
 * heartbeat, the free-time countdown or the paid talk-time count, and the balance checks. The
 * flags hasAccept, voicePause, freeTime and hasHungUp are shared by the tick, the callback and the
 * HTTP handlers, and they gate which steps run.
 */
package com.raltavik.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.beans.TimeCountDownInfo;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.Agora.AgoraHelper;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.dialog.AlertCommonDialog;
import com.raltavik.app.ui.dialog.CallConfirmDialog;
import com.raltavik.app.ui.model.AgoraChannelMsg;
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

import io.agora.NativeAgoraAPI;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AgoraVoiceActivity extends BaseActivity {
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
    /**
     * True while the local audio stream is muted; flipped by the mute button.
     */
    boolean isMuteState = false;
    /**
     * Starts true because the speakerphone is switched on when the call is accepted.
     */
    private boolean isHandsfreeState = true;
    /**
     * Length of the free window in seconds: 20 when URL.DEBUG is set, otherwise 120 (two minutes).
     */
    private final int TOTAL_FREE_SECOND = URL.DEBUG ? 20 : 120;
    /**
     * True while timeCount counts the free window down; false while it counts paid talk seconds
     * up.
     */
    private boolean freeTime = true;
    /**
     * Cleared after the first successful outgoing call request, so a later success (continuing
     * into paid time) sends messages instead of joining and inviting again.
     */
    private boolean first = true;
    private HXVoiceEtxBean userInfo = new HXVoiceEtxBean();
    /**
     * Ticks since the call was accepted; each multiple of 10 sends a heartbeat.
     */
    private int chatTime;
    /**
     * Free seconds left when freeTime is true, otherwise paid seconds talked.
     */
    private int timeCount = 0;
    /**
     * True on the side that pays, which checks its balance once per counted minute.
     */
    private boolean checkAccount;
    /**
     * Set when the call is seen as accepted; before that, ticks do not count and onClick ignores
     * the buttons.
     */
    private boolean hasAccept;

    /**
     * While true the UI part of each tick does nothing. It starts true so timing waits for
     * acceptance, and it is set again when free time ends or the balance runs out.
     */
    private boolean voicePause = true;

    /**
     * Play id of the looping ringback, or -1 when none; passed to soundPool.stop.
     */
    protected int streamID = -1;
    protected SoundPool soundPool;
    protected AudioManager audioManager;
    protected int outgoing;
    private String channelName = "";
    boolean commingCall;
    /**
     * Keeps hungUpToServer to one end-of-call request until a new call or respond request clears
     * it.
     */
    boolean hasHungUp;
    private NativeAgoraAPI.CallBack callBack;
    /**
     * Reset to 0 by each heartbeat message (type "3") from the peer; the call hangs up when it
     * reaches 20.
     */
    private int secondsSinceHeartbeat;
    private CallConfirmDialog callConfirmDialog;
    /**
     * Records that the call began with free time, because freeTime itself turns false once paid
     * time starts; getBackMethod reads both.
     */
    private boolean hasFreeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_voice_dial);
        // Binding must come before init, since getIntentArgument writes into tvNick, tvAddr and
        // ivAvatar.
        ButterKnife.bind(this);
        // 注册EventBus
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        // Must run before initCall, which relies on the channelName, commingCall and timing flags
        // set here.
        getIntentArgument();
        initCall();
    }

    /**
     * The counters treat each event as one second. Heartbeat counting happens on the posting
     * thread; display and timer changes are posted to the UI thread.
     */
    public void onEvent(TimeCountDownInfo timeCountInfo) {
        if (isFinishing()) return;

        if (hasAccept) {
            chatTime++;
            secondsSinceHeartbeat++;
            // 每10秒给对方发送心跳
            if (chatTime % 10 == 0) {
                DebugLog.i("AgoraHelper", "发送心跳: "+channelName);
                AgoraHelper.getInstance().getAgoraAPIOnlySignal().messageChannelSend(channelName, JsonUtils.toJson(new AgoraChannelMsg().setType("3")), "");
            }
            // If the peer's heartbeats have not reset the counter for 20 ticks, the call is hung
            // up; the == test fires only at exactly 20.
            if(secondsSinceHeartbeat ==20) {
                hungUpPhone();
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voicePause)
                    return;

                // Free countdown. With TOTAL_FREE_SECOND 120, the first tick shows 倒计时:01:59 and
                // zero is reached after 120 ticks.
                if (freeTime) {
                    timeCount--;
                    if (tvTime != null) {
                        tvTime.setText("倒计时:" + ContentsUtils.addZero(timeCount / 60) + ":" + ContentsUtils.addZero(timeCount % 60));
                    }
                    // At zero, this side mutes its own audio and sends type "1" so the peer also
                    // mutes and reports. It then pauses timing, reports the end to the server and
                    // asks whether to continue as a paid call.
                    if (timeCount == 0) {
                        AgoraHelper.getInstance().getRtcEngine().muteLocalAudioStream(true);
                        AgoraHelper.getInstance().getAgoraAPIOnlySignal().messageChannelSend(channelName, JsonUtils.toJson(new AgoraChannelMsg().setType("1")), "");
                        voicePause = true;
                        hungUpToServer();
                        callConfirmDialog = new CallConfirmDialog(AgoraVoiceActivity.this, userInfo.getcId()) {
                            @Override
                            public void leftBtn() {
                                // Only gender code "1" acts on the left button. It switches to
                                // paid timing and places a new call, which callSendService sends
                                // as call type "2".
                                if ("1".equals(UserInfo.getInstance().getGender())) {
                                    freeTime = false;
                                    callSendService();
                                }
                            }

                            @Override
                            protected void rightBtn() {
                                hungUpAgora();
                            }
                        };
                        callConfirmDialog.show();
                    }
                } else {
                    timeCount++;

                    // 每分钟检查一下状态
                    if (checkAccount && timeCount % 60 == 0) {
                        // With freeTime false this is timeCount/60 rounded up; for example,
                        // timeCount 120 gives 2, and the increment makes 3, so the saved count and
                        // the balance check include the coming minute.
                        int min = getTotalMinutes();
                        min ++;
                        // 将状态存到SharedPreferences里面去
                        CheckDialStatus status = new CheckDialStatus();
                        status.setcId(userInfo.getcId());
                        status.setcTime("" + min);
                        status.setCallBack(getBackMethod());
                        PreferencesHelper helper = new PreferencesHelper(DouQuApplication.getAppInstance(), "TB_DOUQU_CONFIG");
                        helper.setValue("TB_CHECK_DIAL", JsonUtils.toJson(status));
                        double price = StringUtils.stringToDouble(userInfo.getPrice());
                        int total = StringUtils.stringToInt(UserInfo.getInstance().getCurrentBalanceLB());
                        // Example: price 2, balance 5, min 3 gives 5 - 6 = -1, so the call leaves
                        // both channels and timing pauses; the screen finishes only through the
                        // dialog's positive button.
                        if (total - price * min <= 0) {
                            AgoraHelper.getInstance().getAgoraAPIOnlySignal().channelInviteEnd(channelName, UserInfo.getInstance().getId(), 0);
                            AgoraHelper.getInstance().getAgoraAPIOnlySignal().channelLeave(channelName);
                            AgoraHelper.getInstance().getRtcEngine().leaveChannel();
                            voicePause = true;
                            new AlertCommonDialog(AgoraVoiceActivity.this, "你的余额已不足本次通话，请充值!", "充值", "取消") {
                                @Override
                                public void onPositiveClick() {
                                    startActivity(new Intent(AgoraVoiceActivity.this, RechargeActivity.class));
                                    hungUpPhone();
                                }
                            }.show();
                        }
                    }
                    // Paid display; for example, timeCount 75 shows 通话时长:01:15.
                    if (tvTime != null) {
                        tvTime.setText("通话时长:" + ContentsUtils.addZero(timeCount / 60) + ":" + ContentsUtils.addZero(timeCount % 60));
                    }
                }
            }
        });
    }

    private void initCall() {
        // The callback is registered before any invite or join, so the signalling events those
        // steps cause reach it.
        setCallStatusListener();
        sthuvMatch.setSliderEndListener(new SlideToHangUpView.SliderEndListener() {
            @Override
            public void onSliderEnd() {
                hungUpPhone();
            }
        });
        if (!commingCall) {
            // Outgoing call: sets ring mode with the speaker on and loads the ringback into a
            // one-stream SoundPool. It then asks the server to place the call; the ringback starts
            // only after that request succeeds.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            audioManager.setSpeakerphoneOn(true);
            soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            outgoing = soundPool.load(this, R.raw.em_outgoing, 1);
            callSendService();
        } else {
            // Incoming call: accepts the caller's invite, joins the channel named by the call id
            // and tells the server the call was answered.
            tvStatus.setVisibility(View.INVISIBLE);
            AgoraHelper.getInstance().getAgoraAPIOnlySignal().channelInviteAccept(channelName, userInfo.getGuid(), userInfo.getUid());
            AgoraHelper.getInstance().doJoinChannel(channelName);
            responseSendService();
        }
    }

    private void hungUpPhone() {
        // Unregisters the signalling callback before leaving, so no further signalling events
        // reach this activity.
        if (callBack != null) {
            AgoraHelper.getInstance().removeAgoraCallBack(callBack);
        }
        hungUpAgora();
    }

    private void hungUpAgora() {
        // Reports to the server, ends the invite, leaves the signalling and voice channels, then
        // finishes. onDestroy calls this again, and hasHungUp keeps the server report to one.
        hungUpToServer();
        AgoraHelper.getInstance().getAgoraAPIOnlySignal().channelInviteEnd(channelName, UserInfo.getInstance().getId(), 0);
        AgoraHelper.getInstance().getAgoraAPIOnlySignal().channelLeave(channelName);
        AgoraHelper.getInstance().getRtcEngine().leaveChannel();
        finish();
    }

    public void hungUpToServer() {
        // Runs on the UI thread so hasHungUp is checked and set on one thread. An accepted call
        // reports its minutes through callBack; an unanswered one reports through noRespond.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!hasHungUp) {
                    hasHungUp = true;
                    if (hasAccept) {
                        callBack();
                    } else {
                        noRespond();
                    }
                }
            }
        });
    }

    private void setCallStatusListener() {
        callBack = new NativeAgoraAPI.CallBack() {

            @Override
            public void onInviteFailed(String channelID, String account, int uid, int ecode) {
                super.onInviteFailed(channelID, account, uid, ecode);
                // Stops the ringback; any exception from the pool is ignored so the notice below
                // still shows.
                try {
                    if (soundPool != null)
                        soundPool.stop(streamID);
                } catch (Exception e) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the positive button ends the call; the negative handler is empty.
                        AlertCommonDialog dialog = new AlertCommonDialog(AgoraVoiceActivity.this, "对方手机可能不在身边！", "确定", null) {
                            @Override
                            public void onPositiveClick() {
                                hungUpAgora();
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        };
                        dialog.show();
                    }
                });
            }

            @Override
            public void onChannelUserJoined(String account, int uid) {
                super.onChannelUserJoined(account, uid);
                // The peer joining the channel counts as acceptance. It stops the ringback, hides
                // the status, turns on the speaker and starts the tick-driven timing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (soundPool != null)
                                soundPool.stop(streamID);
                        } catch (Exception e) {
                        }
                        tvStatus.setVisibility(View.INVISIBLE);
                        AgoraHelper.getInstance().getRtcEngine().setEnableSpeakerphone(true);
                        hasAccept = true;
                        voicePause = false;
                    }
                });
            }

            @Override
            public void onInviteReceivedByPeer(String channelID, String account, int uid) {
                super.onInviteReceivedByPeer(channelID, account, uid);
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
                // Once the invite reaches the peer, sends it this user's profile, call price and
                // the call id as an instant message.
                AgoraHelper.getInstance().getAgoraAPIOnlySignal().messageInstantSend(userInfo.getGuid(), 0, JsonUtils.toJson(etxBean), "");
            }

            @Override
            public void onChannelUserList(String[] accounts, int[] uids) {
                super.onChannelUserList(accounts, uids);
                // For an incoming call, receiving the channel user list after joining counts as
                // acceptance, since the caller has already joined.
                if (commingCall) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (soundPool != null)
                                    soundPool.stop(streamID);
                            } catch (Exception e) {
                            }
                            tvStatus.setVisibility(View.INVISIBLE);
                            hasAccept = true;
                            AgoraHelper.getInstance().getRtcEngine().setEnableSpeakerphone(true);
                            voicePause = false;
                        }
                    });
                }
            }

            @Override
            public void onInviteRefusedByPeer(String channelID, String account, int uid) {
                super.onInviteRefusedByPeer(channelID, account, uid);
                try {
                    if (soundPool != null)
                        soundPool.stop(streamID);
                } catch (Exception e) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertCommonDialog dialog = new AlertCommonDialog(AgoraVoiceActivity.this, "对方手机可能不在身边！", "确定", null) {
                            @Override
                            public void onPositiveClick() {
                                hungUpAgora();
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        };
                        dialog.show();
                    }
                });
            }

            @Override
            public void onChannelUserLeaved(String account, int uid) {
                super.onChannelUserLeaved(account, uid);
                // Only finishes the screen here; onDestroy then runs hungUpAgora to report and
                // leave.
                AgoraVoiceActivity.this.finish();
            }

            @Override
            public void onInviteEndByMyself(String channelID, String account, int uid) {
                super.onInviteEndByMyself(channelID, account, uid);
            }

            @Override
            public void onInviteEndByPeer(String channelID, String account, int uid) {
                super.onInviteEndByPeer(channelID, account, uid);
                hungUpPhone();
            }

            @Override
            public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
                super.onMessageChannelReceive(channelID, account, uid, msg);
                // Messages sent by this user come back on the channel and are skipped.
                if (UserInfo.getInstance().getId().equals(account))
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AgoraChannelMsg channelMsg = JsonUtils.fromJSON(AgoraChannelMsg.class, msg);
                        // 免费通话时间到
                        if ("1".equals(channelMsg.getType())) {
                            hungUpToServer();
                            AgoraHelper.getInstance().getRtcEngine().muteLocalAudioStream(true);
                        } else if ("2".equals(channelMsg.getType())) {
                            // Type "2": the peer continued as a paid call, so paid timing restarts
                            // from 0 and the confirm dialog closes. The screen fetches a new call
                            // id, answers with it and unmutes.
                            voicePause = false;
                            timeCount = 0;
                            freeTime = false;
                            if (callConfirmDialog != null && callConfirmDialog.isShowing()) {
                                callConfirmDialog.dismiss();
                            }
                            YunDanUrlService.SERVICE.getCid(new BasePostParam()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                                    .subscribe(new ResponseSubscriber<HXVoiceEtxBean>(AgoraVoiceActivity.this, false) {
                                        @Override
                                        public void onSuccess(HXVoiceEtxBean o) throws Exception {
                                            super.onSuccess(o);
                                            if (!StringUtils.isEmpty(o.toString())) {
                                                // The response replaces userInfo, so
                                                // responseSendService reports the ids it carries.
                                                userInfo = o;
                                                responseSendService();
                                            }
                                        }
                                    });
                            AgoraHelper.getInstance().getRtcEngine().muteLocalAudioStream(false);
                        } else if ("3".equals(channelMsg.getType())) {
                            // Type "3" is the peer's heartbeat.
                            secondsSinceHeartbeat = 0;
                        }
                    }
                });
            }

        };
        AgoraHelper.getInstance().addAgoraCallBack(callBack);
    }

    private void getIntentArgument() {

        Intent intent = getIntent();
        // If the bean is null, nothing below runs and channelName stays as initialised.
        userInfo = (HXVoiceEtxBean) intent.getSerializableExtra("etxBean");
        commingCall = intent.getBooleanExtra("commingCall", false);
        if (userInfo != null) {
            channelName = userInfo.getcId();
            tvNick.setText(userInfo.getNickName());
            tvAddr.setText(FileIOUtils.getCityNameByCode(userInfo.getCity()));
            DouQuImageLoader.getInstance().displayCircleImage(this, URL.getInstance().SHOW_RESOURSE_HOST() + userInfo.getAvatar(), ivAvatar, R.drawable.box_default_avatar);
            if (commingCall) {
                // Incoming call from a "2" to a "1": free time, and this side checks its balance.
                // Any other incoming call is untimed paid talk with no check here.
                if ("1".equals(UserInfo.getInstance().getGender()) &&
                        "2".equals(userInfo.getGender())) {
                    timeCount = TOTAL_FREE_SECOND;
                    freeTime = true;
                    checkAccount = true;
                    hasFreeTime = true;
                } else {
                    timeCount = 0;
                    freeTime = false;
                    checkAccount = false;
                }

            } else {
                // Outgoing call from a "2" to a "1": free time with no balance check. Any other
                // outgoing call is paid from 0, and this caller checks its balance.
                if ("2".equals(UserInfo.getInstance().getGender()) &&
                        "1".equals(userInfo.getGender())) {
                    timeCount = TOTAL_FREE_SECOND;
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

    @OnClick({ R.id.iv_mute, R.id.iv_handsfree, R.id.sthuv_match})
    public void onClick(View view) {
        // Buttons do nothing until the call is accepted; clicks on the slider view match no case.
        if (!hasAccept) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_mute:
                isMuteState = !isMuteState;
                AgoraHelper.getInstance().getRtcEngine().muteLocalAudioStream(isMuteState);
                if (isMuteState) {
                    ivMute.setImageResource(R.drawable.button_mute_selected);
                } else {
                    ivMute.setImageResource(R.drawable.button_mute);
                }
                break;
            case R.id.iv_handsfree:
                isHandsfreeState = !isHandsfreeState;
                AgoraHelper.getInstance().getRtcEngine().setEnableSpeakerphone(isHandsfreeState);
                // The selected image is shown when the speaker is off.
                if (isHandsfreeState) {
                    ivHandsfree.setImageResource(R.drawable.button_hands_free);
                } else {
                    ivHandsfree.setImageResource(R.drawable.button_hands_free_selected);
                }
                break;
        }
    }

    /**
     * 播放拨号音
     */
    protected int playMakeCallSounds() {
        // Returns the SoundPool play id, or -1 if there is no pool or a call throws.
        int id = -1;
        try {
            // 最大音量
            float audioMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            // 当前值
            float volumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            // 当前音量与最大音量之比
            float volumeRatio = volumeCurrent / audioMaxVolume;
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            audioManager.setSpeakerphoneOn(true);
            if (soundPool != null) {
                // Stops any earlier stream before starting the looped ringback, so only one plays.
                soundPool.stop(streamID);
                // 左右声道音量均为0.3，优先级1，-1为循环播放，1为正常播放速率
                id = soundPool.play(outgoing, 0.3f, 0.3f, 1, -1, 1f);
                // 返回的ID可用于控制播放或停止
            }
        } catch (Exception e) {
            id = -1;
        }

        return id;
    }

    /**
     * 拨打电话给服务器
     */
    private void callSendService() {
        CallReqDto callReqDto = new CallReqDto();
        callReqDto.setRespondGuid(userInfo.getGuid());
        // Call type "1" requests a free call and "2" a paid one, chosen by freeTime.
        callReqDto.setRespondType("1");
        callReqDto.setCallType(freeTime ? "1" : "2");
        callReqDto.setCallWay("1");
        YunDanUrlService.SERVICE.call(callReqDto).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<CallBean>(this, false) {
                    @Override
                    public void onSuccess(CallBean bean) throws Exception {
                        super.onSuccess(bean);
                        // Stores the new call id and clears hasHungUp so the end of this call gets
                        // reported.
                        userInfo.setcId("" + bean.getCId());
                        hasHungUp = false;
                        // The first outgoing success joins the channel, invites the peer and
                        // starts the ringback.
                        if (first && !commingCall) {
                            first = false;
                            channelName = userInfo.getcId();
                            AgoraHelper.getInstance().doJoinChannel(channelName);
                            AgoraHelper.getInstance().getAgoraAPIOnlySignal().channelInviteUser(channelName, userInfo.getGuid(), 0);
                            streamID = playMakeCallSounds();
                        } else {
                            // Later successes continue a call already connected. They send both
                            // profiles, resume paid timing and send type "2" so the peer restarts
                            // its count too, then unmute.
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
                            AgoraHelper.getInstance().getAgoraAPIOnlySignal().messageInstantSend(userInfo.getGuid(), 0, JsonUtils.toJson(etxBean), "");
                            AgoraHelper.getInstance().getAgoraAPIOnlySignal().messageInstantSend(userInfo.getGuid(), 0, JsonUtils.toJson(userInfo), "");
                            voicePause = false;
                            freeTime = false;
                            AgoraHelper.getInstance().getAgoraAPIOnlySignal().messageChannelSend(channelName, JsonUtils.toJson(new AgoraChannelMsg().setType("2")), "");
                            AgoraHelper.getInstance().getRtcEngine().muteLocalAudioStream(false);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        // Code 2001 prompts a recharge; the call ends only if the user chooses 充值.
                        // Other failures show the message and hang up.
                        if (code == 2001) {
                            new AlertCommonDialog(AgoraVoiceActivity.this, "你的余额已不足本次通话，请充值!", "充值", "取消") {
                                @Override
                                public void onPositiveClick() {
                                    startActivity(new Intent(AgoraVoiceActivity.this, RechargeActivity.class));
                                    hungUpPhone();
                                }
                            }.show();
                        } else {
                            DebugLog.toast(message);
                            hungUpPhone();
                        }
                    }
                });
    }

    /**
     * Incoming calls give true only when the call had free time and is now paid. Outgoing calls
     * give false only in that case and true otherwise. The result is stored as the callBack flag
     * in the saved status.
     */
    private boolean getBackMethod() {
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

    private void callBack() {
        // Reports the call id and rounded-up minutes, then updates the cached balance if the
        // response carries one.
        int min = getTotalMinutes();
        CallBackReqDto callBackReqDto = new CallBackReqDto();
        callBackReqDto.setcId(userInfo.getcId());
        callBackReqDto.setcTime("" + min);
        YunDanUrlService.SERVICE.callBack(callBackReqDto).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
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

    private void responseSendService() {
        // Clears hasHungUp so a later hang-up reports again; the respond request's result is not
        // read.
        hasHungUp = false;
        RespondReqDto respondReqDto = new RespondReqDto();
        respondReqDto.setCallGuid(userInfo.getGuid());
        respondReqDto.setcId(userInfo.getcId());
        respondReqDto.setRespondType("1");
        YunDanUrlService.SERVICE.respond(respondReqDto).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, false) {
                });
    }

    private void noRespond() {
        NoRespondReqDto noRespondReqDto = new NoRespondReqDto();
        noRespondReqDto.setcId(userInfo.getcId());
        YunDanUrlService.SERVICE.noRespond(noRespondReqDto).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, false) {
                });
    }

    /**
     * 不能整除的分钟数要加1
     */
    private int getTotalMinutes() {
        // In free time the elapsed seconds are TOTAL_FREE_SECOND - timeCount; for example, 120 -
        // 45 = 75 gives 2. Paid time uses timeCount directly: 120 gives 2, 121 gives 3 and 0 gives
        // 0.
        int remain = freeTime ? TOTAL_FREE_SECOND - timeCount : timeCount;
        return remain % 60 == 0 ? remain / 60 : remain / 60 + 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Skips the default Activity key handling and reports every key as unhandled.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the call first, then releases the sound pool and puts the audio mode back to
        // normal. It also unregisters from EventBus, clears the calling flag and removes the
        // callback.
        hungUpAgora();
        if (soundPool != null)
            soundPool.release();
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setMicrophoneMute(false);
        }
        EventBus.getDefault().unregister(this);
        AgoraHelper.getInstance().setCalling(false);
        if (callBack != null) {
            AgoraHelper.getInstance().removeAgoraCallBack(callBack);
        }
    }

    public static void startMethod(final Context context, HXVoiceEtxBean etxBean, boolean commingCall) {


        // Price is parsed as an int here, while the per-minute check parses it as a double.
        int price = StringUtils.stringToInt(etxBean.getPrice());
        int total = StringUtils.stringToInt(UserInfo.getInstance().getCurrentBalanceLB());
        // Opens the call screen for any incoming call, for a "2" calling a "1" (free time) or when
        // the balance covers one price. For example, price 3 and balance 2 on any other outgoing
        // call shows the recharge prompt instead.
        if (commingCall || ("2".equals(UserInfo.getInstance().getGender()) && "1".equals(etxBean.getGender())) ||
                total >= price) {
            Intent intent = new Intent(context, AgoraVoiceActivity.class);
            // NEW_TASK lets the screen be started from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("etxBean", etxBean);
            intent.putExtra("commingCall", commingCall);
            context.startActivity(intent);
        } else {
            new AlertCommonDialog(context, "余额不足 请先充值!", "充值", "取消") {
                @Override
                public void onPositiveClick() {
                    context.startActivity(new Intent(context, RechargeActivity.class));
                }
            }.show();
        }

    }
}
