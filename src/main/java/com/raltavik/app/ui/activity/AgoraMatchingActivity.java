/*
 * Runs one voice-match call screen over Agora signalling and RTC through AgoraHelper, as either
 * caller or callee. As caller, a background handler polls the match service every 45 seconds, and
 * a match leads to a call request, channel join and invite. A launch with commingCall set, or an
 * HXVoiceEtxBean event, switches to answering instead. Agora callbacks swap the search animation
 * for the call UI once the peer is present. TimeCountDownInfo events then drive a free countdown,
 * a paid count-up with balance checks, heartbeats and billing reports. Exits run through
 * hungUpPhone or hungUpAgora, which leave both channels and finish the screen.
 */
package com.raltavik.app.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.http.model.request.RespondReqDto;
import com.http.model.response.AllCurrentLbResponseDto;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chatuidemo.DemoHelper;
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
import com.raltavik.app.ui.model.HXVoiceEtxBean;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.ui.widghts.SlideToHangUpView;
import com.raltavik.app.utils.ContentsUtils;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.FileIOUtils;
import com.raltavik.app.utils.JsonUtils;
import com.raltavik.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import io.agora.NativeAgoraAPI;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 声网音频匹配界面
 */
public class AgoraMatchingActivity extends BaseActivity {
    /**
     * Fields from here down to tvAddrMatch are filled by the view binder's bind and set back to
     * null by its unbind. They are only usable between ButterKnife.bind in onCreate and
     * ButterKnife.unbind in onDestroy.
     */
    @Bind(R.id.iv_back_match)
    ImageView ivBackMatch;      //返回按钮
    @Bind(R.id.iv_wave_match)
    ImageView ivWaveMatch;      //动画波纹
    @Bind(R.id.iv_wave_two)
    ImageView ivWaveTwo;        //动画波纹
    @Bind(R.id.iv_wave_three)
    ImageView ivWaveThree;      //动画波纹
    @Bind(R.id.iv_circle_match)
    ImageView ivCircleMatch;    //动画圆形img
    @Bind(R.id.tv_top_text)
    TextView tvTopText;         //标题
    @Bind(R.id.rl_icon_match)
    RelativeLayout rlIconMatch; //头像框
    @Bind(R.id.iv_icon_match)
    ImageView ivIconMatch;      //对方头像
    @Bind(R.id.iv_bg_icon)
    ImageView ivBgIcon;         //头像背景img
    @Bind(R.id.ll_nick_addr)
    LinearLayout llNickAddr;    //对方昵称和地址
    @Bind(R.id.ll_countdown_match)
    LinearLayout llCountdown;   //通话时间
    @Bind(R.id.tv_time)
    TextView tvTime;            //倒计时/通话时长
    @Bind(R.id.ll_mute_handsfree)
    LinearLayout llMuteHandfree;//静音和免提
    @Bind(R.id.iv_mute_match)
    ImageView ivMuteMatch;      //静音iv
    @Bind(R.id.iv_handsfree_match)
    ImageView ivHandsfreeMatch; //免提iv
    @Bind(R.id.rl_match_step_one)
    RelativeLayout rlMatchStepOne;//一级匹配ui
    @Bind(R.id.tv_nick_match)
    TextView tvNickMatch;       //昵称
    @Bind(R.id.tv_addr_match)
    TextView tvAddrMatch;       //地址

    /**
     * Looked up by id at the end of initMatchDatas rather than bound, so initCall must call
     * initMatchDatas before it sets the slider listener.
     */
    private SlideToHangUpView slideToHangUpView;
    /**
     * All six sets are built and started in initMatchDatas. The three wave sets and rotationClone
     * run while searching and are cancelled when the peer is present. After that, iconClone and
     * muteHandfreeClone play once to reveal the call UI.
     */
    private AnimatorSet animWave, animWaveCloneTwo, animWaveCloneThree;
    private AnimatorSet rotationClone, iconClone, muteHandfreeClone;
    /**
     * Created only when the free countdown reaches zero. hungUpAgora and an incoming type "2"
     * channel message dismiss it if it is still showing.
     */
    private CallConfirmDialog callConfirmDialog;

    /**
     * Incremented once per TimeCountDownInfo event while hasAccept is true. Each incoming type "3"
     * channel message resets it to 0.
     */
    private int secondsSinceHeartbeat;//距上次收到对方心跳消息的秒数
    EMCallStateChangeListener.CallState voiceStatus = EMCallStateChangeListener.CallState.VOICE_RESUME;


    /**
     * Free period in seconds: 20 when URL.DEBUG is set, otherwise 1 * 60 * 2 = 120, which matches
     * the two minutes named in the title text.
     */
    private final int TOTAL_FREE_SECOND = URL.DEBUG ? 20 : 1 * 60 * 2;
    /**通话时间*/
    private int chatTime ;
    /**
     * Starts true to match setEnableSpeakerphone(true), which is issued when the call connects;
     * the hands-free button flips it.
     */
    private boolean isHandsfreeState = true;

    /**
     * One counter serves both phases. While freeTime is true it counts down from
     * TOTAL_FREE_SECOND; in the paid phase it counts up from 0. getTotalMinutes reads it
     * differently in each phase.
     */
    int timeCount = TOTAL_FREE_SECOND;
    /**
     * Kept so that hungUpPhone and onDestroy can remove the same callback instance from
     * AgoraHelper.
     */
    private NativeAgoraAPI.CallBack callBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*设置常亮*/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_matching);
        ButterKnife.bind(this);
        // Registration lets the two onEvent overloads below receive HXVoiceEtxBean and
        // TimeCountDownInfo posts.
        EventBus.getDefault().register(this);
        // Must follow ButterKnife.bind, because initCall writes to tvTopText and builds animators
        // on the bound views.
        init();
    }

    /**是否免费*/
    private  boolean freeTime = true;
    /**是否暂停计时器
     * 默认为true,防止在打电话时界面不显示,倒计时已开始,之前进来的时候倒计时不显示问题*/
    private  boolean voicePause =true;

    /**
     * The only message the handler acts on. Each run polls the match service and reposts itself 45
     * 000 ms later, so polling repeats until something removes the pending message.
     */
    protected final int MSG_MATCH_TIMES = 20;

    /**呼叫事件监听*/
    protected EMCallStateChangeListener callStateListener;
    HandlerThread callHandlerThread = new HandlerThread("callHandlerThread");

    {
        // Field initializers and this block run in source order, so the thread is started before
        // the handler below asks for its looper. HandlerThread.getLooper returns null for a thread
        // that has not been started.
        callHandlerThread.start();
    }

    /**
     * Runs on callHandlerThread, not the UI thread. startMatch only issues the request there; its
     * subscriber observes the result on the main thread.
     */
    protected Handler handler = new Handler(callHandlerThread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MATCH_TIMES:
                    startMatch();
                    handler.sendEmptyMessageDelayed(MSG_MATCH_TIMES, 45 * 1000);
                    break;
            }
        }
    };

    private void init() {
        // Must run first, because initCall reads commingCall, channelName and userInfo.
        getIntentArgument();
        initCall();
    }

    /**
     * Holds the peer's profile and call ids. It is replaced from the intent, an incoming-call
     * event, a match result or a new cid fetch, and every request and signalling call reads it.
     */
    private HXVoiceEtxBean userInfo = new HXVoiceEtxBean();
    /**当前的channel*/
    private String channelName ="";
    /**判断是否有人接受邀请*/
    private boolean hasAccept;
    /**
     * True when this side answers rather than places the call. It selects which Agora callback
     * starts the call UI, and it skips the per-minute balance check.
     */
    private boolean commingCall;
    private void getIntentArgument() {
        Intent intent = getIntent();
        // The extra must be present, since its cId is read on the next line; startMethod writes
        // both keys read here.
        userInfo = (HXVoiceEtxBean) intent.getSerializableExtra("etxBean");
        channelName= userInfo.getcId();
        commingCall = intent.getBooleanExtra("commingCall",false);
    }


    private void initCall() {
        // Only the title depends on the gender value "1". With it, the text says paying starts
        // after the free two minutes; otherwise it says earning starts, both at 2 coins per
        // minute.
        if("1".equals(UserInfo.getInstance().getGender())){
            tvTopText.setText("两分钟免费通话时长结束后将开始支付费用(2约币/分钟)");
        }else{
            tvTopText.setText("两分钟免费通话时长结束后将开始赚取费用(2约币/分钟)");
        }
        // The Agora callback is added before any join or invite below, so their results reach this
        // screen.
        setCallStatusListener();

        // Must come before the slider listener, because slideToHangUpView is only assigned at the
        // end of initMatchDatas.
        initMatchDatas();
        //滑动检测
        slideToHangUpView.setSliderEndListener(new SlideToHangUpView.SliderEndListener() {
            @Override
            public void onSliderEnd() {
                hungUpPhone();
            }
        });

        // The caller posts the first poll at once. The callee skips the search UI, accepts the
        // invite, joins the channel and tells the server it responded.
        if(!commingCall){//我呼叫对方
            handler.sendEmptyMessage(MSG_MATCH_TIMES);
        }else{//对方呼叫我
                rlMatchStepOne.setVisibility(View.GONE);
                ivBackMatch.setVisibility(View.GONE);
                rlIconMatch.setVisibility(View.VISIBLE);

                // The call UI and timer are not started here. onChannelUserList starts them later,
                // and its handler only acts when commingCall is true.
                AgoraHelper.getInstance().getAgoraAPIOnlySignal().channelInviteAccept(channelName,userInfo.getGuid(),userInfo.getUid());
                AgoraHelper.getInstance().doJoinChannel(channelName);
                 responseSendService();
        }
    }

    /**
     * Switches to the callee role when an invite arrives while this screen is open. The pending
     * poll is removed so no new match starts, then the new channel's invite is accepted and joined
     * as in initCall. The search views stay until onChannelUserList runs.
     */
    public void onEvent(HXVoiceEtxBean etxBean){
        commingCall = true;
        userInfo = etxBean;
        channelName = userInfo.getcId();
        handler.removeMessages(MSG_MATCH_TIMES);
        AgoraHelper.getInstance().getAgoraAPIOnlySignal().channelInviteAccept(channelName,userInfo.getGuid(),userInfo.getUid());
        AgoraHelper.getInstance().doJoinChannel(channelName);
        responseSendService();
    }

    /**
     * Handles one countdown tick. Heartbeat counting runs on the posting thread and only once
     * hasAccept is true. Display and billing work is posted to the UI thread.
     */
    public void onEvent(TimeCountDownInfo timeCountInfo) {
        if (isFinishing()) return;
        if(hasAccept) {
            chatTime++;
            secondsSinceHeartbeat++;
            // A heartbeat goes out at chatTime 10, 20, 30, …; the peer resets its secondsSinceHeartbeat when
            // it arrives.
            if (chatTime % 10 == 0) {
                //每10秒发送一次心跳消息
                AgoraHelper.getInstance().getAgoraAPIOnlySignal().messageChannelSend(channelName, JsonUtils.toJson(new AgoraChannelMsg().setType("3")), "");
            }
            // Uses ==, so hungUpPhone fires on the exact tick where 30 ticks have passed since the
            // last type "3" message reset the count.
            if (secondsSinceHeartbeat == 30) {
                hungUpPhone();
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // voicePause gates all timer work, so a paused call neither counts down nor checks
                // the balance. It stays true until the peer is present, and is set again when the
                // free time ends or the balance runs out.
                if (!voicePause) {
                    if (freeTime) {
                        // Free phase: with TOTAL_FREE_SECOND at 120, the first tick shows 01:59,
                        // and the tick that reaches 0 ends the free period.
                        timeCount--;
                        if (tvTime != null) {
                            tvTime.setText("倒计时:" + ContentsUtils.addZero(timeCount / 60) + ":" + ContentsUtils.addZero(timeCount % 60));
                        }
                        // At zero, this side mutes its microphone and sends type "1" so the peer
                        // mutes and reports too. It then pauses the timer, reports the free
                        // minutes and shows the continue dialog. The leftBtn override only acts
                        // for gender "1"; rightBtn ends the call.
                        if (timeCount == 0) {
                            AgoraHelper.getInstance().getRtcEngine().muteLocalAudioStream(true);
                            AgoraHelper.getInstance().getAgoraAPIOnlySignal().messageChannelSend(channelName,JsonUtils.toJson(new AgoraChannelMsg().setType("1")),"");
                            voicePause = true;
                            //通知服务器本次通话时长
                            hungUpToServer();
                           callConfirmDialog =
                                    new CallConfirmDialog(AgoraMatchingActivity.this,userInfo.getcId()) {
                                        @Override
                                        public void leftBtn() {
                                            if("1".equals(UserInfo.getInstance().getGender())){
                                                // freeTime must be cleared before callSendService,
                                                // which reads it to pick call type "2" and the paid
                                                // branch.
                                                freeTime =false;
                                                callSendService();
                                            }

                                        }

                                        @Override
                                        protected void rightBtn() {
                                                //挂断通话
                                                hungUpAgora();
                                        }

                                    };
                            callConfirmDialog.show();
                        }
                    } else {
                        // The paid phase counts up from 0, so timeCount holds the paid seconds so
                        // far.
                        timeCount++;
                        //付费倒计时的每分钟判断是否可以继续拨打
                        if (!commingCall) {
                            // Caller only, once per full minute: min is the minutes billed so far
                            // plus the next one. Example: timeCount 60 gives getTotalMinutes 1, so
                            // min is 2. At price 2.0, a balance of 3 gives 3 - 4 = -1, which ends
                            // the call and offers a recharge.
                            if (timeCount % 60 == 0) {
                                int min = getTotalMinutes();
                                min++;
                                double price = StringUtils.stringToDouble(userInfo.getPrice());
                                int total = StringUtils.stringToInt(UserInfo.getInstance().getCurrentBalanceLB());

                                // 如果继续再通话一分钟后,余额不足,就弹窗
                                if (total - min * price <= 0) {
                                    //挂断,充值
                                    AgoraHelper.getInstance().getAgoraAPIOnlySignal().channelInviteEnd(channelName,UserInfo.getInstance().getId(),0);
                                    // Leaves both channels but keeps the screen open behind the
                                    // dialog, and voicePause stops further ticks. The positive
                                    // button opens recharge and then calls hungUpPhone, which
                                    // reports the minutes and finishes.
                                    AgoraHelper.getInstance().getAgoraAPIOnlySignal().channelLeave(channelName);
                                    AgoraHelper.getInstance().getRtcEngine().leaveChannel();
                                    voicePause = true;

                                    new AlertCommonDialog(AgoraMatchingActivity.this,
                                            "你的余额已不足本次通话，请充值!", "充值", "取消") {
                                        @Override
                                        public void onPositiveClick() {
                                            startActivity(new Intent(AgoraMatchingActivity.this,RechargeActivity.class));
                                            hungUpPhone();
                                        }
                                    }.show();
                                }
                            }
                        }
                        if (tvTime != null) {
                            tvTime.setText("通话时长:" + ContentsUtils.addZero(timeCount / 60) + ":" + ContentsUtils.addZero(timeCount % 60));
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the single Agora callback this screen uses and adds it to AgoraHelper. Each handler
     * calls super first, and handlers that change views post that work with runOnUiThread.
     */
    private void setCallStatusListener() {
        callBack = new NativeAgoraAPI.CallBack() {

            /**邀请失败,重新匹配*/
            @Override
            public void onInviteFailed(String channelID, String account, int uid, int ecode) {
                super.onInviteFailed(channelID, account, uid, ecode);
                // Only a failure for the current channel restarts matching, by posting the poll
                // message to the handler.
                if(channelID.equals(channelName)){
                    handler.sendEmptyMessage(MSG_MATCH_TIMES);
                }

            }

            /**对方已加入通话,开始计时*/
            @Override
            public void onChannelUserJoined(String account, int uid) {
                // Caller side: the peer joining the channel starts the call. hasAccept turns on
                // heartbeats and the mute and hands-free buttons, and voicePause false starts the
                // free countdown. The search animations then give way to the avatar and controls;
                // onChannelUserList repeats the same steps for the callee.
                super.onChannelUserJoined(account, uid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hasAccept = true;
                        AgoraHelper.getInstance().getRtcEngine().setEnableSpeakerphone(true);
                        voicePause = false;
                        setUserInfoView();
                        rlMatchStepOne.setVisibility(View.GONE);
                        ivBackMatch.setVisibility(View.GONE);
                        rlIconMatch.setVisibility(View.VISIBLE);
                        llMuteHandfree.setVisibility(View.VISIBLE);
                        rotationClone.cancel();
                        animWave.cancel();
                        animWaveCloneTwo.cancel();
                        animWaveCloneThree.cancel();
                        iconClone.start();
                        muteHandfreeClone.start();
                    }
                });

            }
            /**对方收到邀请后,向对方发送自己的资料*/
            @Override
            public void onInviteReceivedByPeer(String channelID, String account, int uid) {
                super.onInviteReceivedByPeer(channelID, account, uid);
                // Once the invite is delivered, sends this user's profile with the current cId
                // straight to the peer's account as an instant message.
                HXVoiceEtxBean etx1 = new HXVoiceEtxBean();
                etx1.setNickName(UserInfo.getInstance().getNickname());
                etx1.setAvatar(UserInfo.getInstance().getAvatar());
                etx1.setCity(UserInfo.getInstance().getCity());
                etx1.setGuid(UserInfo.getInstance().getId());
                etx1.setBirthday(UserInfo.getInstance().getBirthday());
                etx1.setCallWay("0");
                etx1.setGender(UserInfo.getInstance().getGender());
                etx1.setcId(""+userInfo.getcId());
                AgoraHelper.getInstance().getAgoraAPIOnlySignal().messageInstantSend(userInfo.getGuid(),0, JsonUtils.toJson(etx1),"");
            }

            /**被呼叫方加入频道后开始通话*/
            @Override
            public void onChannelUserList(String[] accounts, int[] uids) {
                super.onChannelUserList(accounts, uids);
                // Only the callee acts here; the caller's start comes from onChannelUserJoined,
                // and the steps below are the same as there.
                if (commingCall){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hasAccept = true;
                            AgoraHelper.getInstance().getRtcEngine().setEnableSpeakerphone(true);
                            voicePause = false;
                            setUserInfoView();
                            rlMatchStepOne.setVisibility(View.GONE);
                            ivBackMatch.setVisibility(View.GONE);
                            rlIconMatch.setVisibility(View.VISIBLE);
                            llMuteHandfree.setVisibility(View.VISIBLE);
                            rotationClone.cancel();
                            animWave.cancel();
                            animWaveCloneTwo.cancel();
                            animWaveCloneThree.cancel();
                            iconClone.start();
                            muteHandfreeClone.start();
                        }
                    });

                }

            }

            @Override
            public void onInviteRefusedByPeer(String channelID, String account, int uid) {
                super.onInviteRefusedByPeer(channelID, account, uid);
                // Any refusal restarts matching, without the channel check used in onInviteFailed.
                handler.sendEmptyMessage(MSG_MATCH_TIMES);
            }

            @Override
            public void onChannelUserLeaved(final String account, int uid) {
                super.onChannelUserLeaved(account, uid);

                // Both the peer leaving the channel and, below, the peer ending the invite tear
                // the call down through hungUpPhone.
                hungUpPhone();


            }

            @Override
            public void onInviteEndByMyself(String channelID, String account, int uid) {
                super.onInviteEndByMyself(channelID, account, uid);
            }

            @Override
            public void onInviteEndByPeer(final String channelID, String account, int uid) {
                super.onInviteEndByPeer(channelID, account, uid);
                 hungUpPhone();
            }

            @Override
            public void onMessageChannelReceive(String channelID, final String account, int uid, final String msg) {
                super.onMessageChannelReceive(channelID, account, uid, msg);
                // Messages from this user's own account are ignored, so only the peer's type "1",
                // "2" and "3" messages take effect.
                if (!UserInfo.getInstance().getId().equals(account)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final AgoraChannelMsg msgReceive = JsonUtils.fromJSON(AgoraChannelMsg.class,msg);
                            // Type "1" arrives when the peer's free time ran out. This side then
                            // reports its own minutes and mutes its microphone as well.
                            if("1".equals(msgReceive.getType())){
                                hungUpToServer();
                                AgoraHelper.getInstance().getRtcEngine().muteLocalAudioStream(true);
                            }else if ("2".equals(msgReceive.getType())){
                                // Type "2": the peer continues as a paid call. This side resumes
                                // with a paid count-up from 0 and closes its own continue dialog.
                                // It then fetches a new cid and answers it with
                                // responseSendService, which also re-arms the billing report.
                                voicePause = false;
                                timeCount =0;
                                freeTime = false;
                                if(callConfirmDialog!=null &&callConfirmDialog.isShowing()){
                                    callConfirmDialog.dismiss();
                                }
                                YunDanUrlService.SERVICE.getCid(new BasePostParam())
                                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                                        .subscribe(new ResponseSubscriber<HXVoiceEtxBean>(AgoraMatchingActivity.this, false) {
                                            @Override
                                            public void onSuccess(HXVoiceEtxBean o) throws Exception {
                                                super.onSuccess(o);
                                                // userInfo is replaced only when the result's
                                                // toString is non-empty.
                                                if (!StringUtils.isEmpty(o.toString())) {
                                                    userInfo = o;
                                                    responseSendService();
                                                }
                                            }
                                        });
                                AgoraHelper.getInstance().getRtcEngine().muteLocalAudioStream(false);
                            }else if("3".equals(msgReceive.getType())){
                                secondsSinceHeartbeat = 0;
                            }


                        }
                    });

                }


            }

        };
        AgoraHelper.getInstance().addAgoraCallBack(callBack);
    }

    /**
     * 开始匹配
     */
    private void startMatch() {
        // Asks the server for a match. A non-empty result becomes userInfo, stops the polling and
        // places the call through callSendService. An empty result leaves the 45-second poll
        // running.
        YunDanUrlService.SERVICE.matchStart(new BasePostParam())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<HXVoiceEtxBean>(this, false) {
                    @Override
                    public void onSuccess(HXVoiceEtxBean userInfo) throws Exception {
                        super.onSuccess(userInfo);
                        if (!StringUtils.isEmpty(userInfo.toString())) {
                            AgoraMatchingActivity.this.userInfo = userInfo;
                            handler.removeMessages(MSG_MATCH_TIMES);
                            callSendService();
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
     * Clears the billing guard so that hungUpToServer reports this call once.
     */
    private void responseSendService() {
        hasHungUp = false;
        // Tells the server this side answered the current cId, with respond type "1". The reply is
        // not inspected.
        final RespondReqDto respondReqDto = new RespondReqDto();
        respondReqDto.setCallGuid(userInfo.getGuid());
        respondReqDto.setcId(userInfo.getcId());
        respondReqDto.setRespondType("1");
        YunDanUrlService.SERVICE.respond(respondReqDto)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, false) {});
    }

    private void callSendService() {
        // Places the call to userInfo's guid. freeTime chooses call type "1" or "2" here, and on
        // success it chooses which branch runs.
        final CallReqDto callReqDto = new CallReqDto();
        callReqDto.setRespondGuid(userInfo.getGuid());
        callReqDto.setRespondType("1");
        callReqDto.setCallType(freeTime?"1":"2");
        callReqDto.setCallWay("0");
        YunDanUrlService.SERVICE.call(callReqDto)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<CallBean>(this, false) {
                    @Override
                    public void onSuccess(CallBean bean) throws Exception {
                        super.onSuccess(bean);
                        // The server's new cId becomes the call id for later reports. Resetting
                        // hasHungUp lets the next hang-up report once more.
                        userInfo.setcId(""+bean.getCId());

                        hasHungUp = false;
                        // Free call: join the new channel and invite the peer into it. Paid
                        // continuation: stay in the current channel, send the profile with this
                        // user's call price, and send type "2" so the peer resumes as paid. The
                        // local timer and microphone then resume.
                        if(freeTime) {
                            channelName = userInfo.getcId();
                            AgoraHelper.getInstance().doJoinChannel(channelName);
                            AgoraHelper.getInstance().getAgoraAPIOnlySignal().channelInviteUser(channelName, userInfo.getGuid(), 0);
                        }else{
                            HXVoiceEtxBean etx1 = new HXVoiceEtxBean();
                            etx1.setNickName(UserInfo.getInstance().getNickname());
                            etx1.setAvatar(UserInfo.getInstance().getAvatar());
                            etx1.setCity(UserInfo.getInstance().getCity());
                            etx1.setGuid(UserInfo.getInstance().getId());
                            etx1.setCallWay("0");
                            etx1.setGender(UserInfo.getInstance().getGender());
                            etx1.setPrice(UserInfo.getInstance().getCallSkillByType(E_SkillType.CALL.getCode()).getMoney());
                            etx1.setBirthday(UserInfo.getInstance().getBirthday());
                            etx1.setcId(userInfo.getcId());
                            AgoraHelper.getInstance().getAgoraAPIOnlySignal().messageInstantSend(userInfo.getGuid(),0, JsonUtils.toJson(etx1),"");

                            AgoraHelper.getInstance().getAgoraAPIOnlySignal().messageChannelSend(channelName,JsonUtils.toJson(new AgoraChannelMsg().setType("2")),"");
                            voicePause = false;
                            AgoraHelper.getInstance().getRtcEngine().muteLocalAudioStream(false);//打开本地音频

                        }
                    }
                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        // Failure code 2001 shows the recharge prompt and ends the call only if
                        // the user picks recharge. Any other failure shows the message and ends
                        // the call at once.
                        if(code==2001) {
                            new AlertCommonDialog(AgoraMatchingActivity.this,
                                    "你的余额已不足本次通话，请充值!", "充值", "取消") {
                                @Override
                                public void onPositiveClick() {
                                    startActivity(new Intent(AgoraMatchingActivity.this, RechargeActivity.class));
                                    hungUpPhone();
                                }
                            }.show();
                        }else{
                            DebugLog.toast(message);
                            hungUpPhone();
                        }
                    }

                });
    }

    private void setUserInfoView() {
        // Fills the peer card from userInfo and saves the peer as a contact. With no guid there is
        // no peer to show, so the screen closes.
        if (userInfo != null && !StringUtils.isEmpty(userInfo.getGuid())) {
            tvNickMatch.setText(userInfo.getNickName());
            tvAddrMatch.setText(FileIOUtils.getCityNameByCode(userInfo.getCity()));
            DouQuImageLoader.getInstance().displayCircleImage(this,
                    URL.getInstance().SHOW_RESOURSE_HOST() + userInfo.getAvatar(),
                    ivIconMatch,R.drawable.box_default_avatar);
            DemoHelper.getInstance().saveContact(userInfo.getNickName(),userInfo.getAvatar(), userInfo.getGuid());
        } else {
            finish();
        }

    }

    /** 缓存hungup函数是否调用 */
    boolean hasHungUp = false;

    /**
     * Posted to the UI thread so that the hasHungUp check and set always happen on one thread. At
     * most one report is sent per call until responseSendService or callSendService resets the
     * flag.
     */
    public void hungUpToServer() {
        /*挂断接口只请求一次*/
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!hasHungUp) {//阻止多次调用
                    hasHungUp = true;
                    //整个通话时间中的总的分钟数
                    final int min = getTotalMinutes();
                    // The report carries the cId and the rounded-up minute count from
                    // getTotalMinutes. On success, the server's returned balance replaces the
                    // cached one, which the per-minute balance check reads.
                    CallBackReqDto callBackReqDto = new CallBackReqDto();
                    callBackReqDto.setcId(userInfo.getcId());
                    callBackReqDto.setcTime(min+"");

                    YunDanUrlService.SERVICE.callBack(callBackReqDto).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(new ResponseSubscriber<AllCurrentLbResponseDto>(AgoraMatchingActivity.this, false) {
                            @Override
                            public void onSuccess(AllCurrentLbResponseDto allCurrentLbResponseDto) throws Exception {
                                super.onSuccess(allCurrentLbResponseDto);
                                if (allCurrentLbResponseDto != null && !StringUtils.isEmpty(allCurrentLbResponseDto.getCurrentLB())) {
                                    UserInfo.getInstance().setCurrentBalanceLB(allCurrentLbResponseDto.getCurrentLB());
                                }
                            }
                        });
                }
            }
        });
    }

    /**
     * 获取总的分钟数
     */
    private int getTotalMinutes() {
        // The free phase counts elapsed seconds as TOTAL_FREE_SECOND minus the remaining count;
        // the paid phase uses timeCount directly. Example: free with timeCount 55 of 120 gives 65
        // seconds, and the remainder of 5 rounds up to 2 minutes. Paid with timeCount 120 gives
        // exactly 2.
        int totalSecond = 0;
        if (freeTime) {
            totalSecond = TOTAL_FREE_SECOND - timeCount;
        } else {
            totalSecond = timeCount;
        }
        //计算挂断接口需要的分钟数的分,不满一分钟,也按一分钟算
        return totalSecond % 60 == 0 ? totalSecond / 60 : totalSecond / 60 + 1;
    }

    private void hungUpPhone() {
        // The callback is removed first, so no later Agora event reaches this screen while it
        // tears down. The billing report is then queued before the channels are left.
        if(callBack!=null){
            AgoraHelper.getInstance().removeAgoraCallBack(callBack);
        }
        hungUpToServer();
        hungUpAgora();
    }

    /**
     * Ends the invite, leaves the signalling channel, then leaves the RTC channel, and closes the
     * screen with the pay-or-hang-up dialog.
     */
    private void hungUpAgora(){
        AgoraHelper.getInstance().getAgoraAPIOnlySignal().channelInviteEnd(channelName,UserInfo.getInstance().getId(),0);
        AgoraHelper.getInstance().getAgoraAPIOnlySignal().channelLeave(channelName);
        AgoraHelper.getInstance().getRtcEngine().leaveChannel();
        // The dialog is dismissed before finish, so it is not left showing over a finishing
        // activity.
        if (callConfirmDialog != null && callConfirmDialog.isShowing()) {
            callConfirmDialog.dismiss();
        }
        finish();
    }

    /**
     * 初始化wave动画资源
     */
    private void initMatchDatas() {
        // Each wave grows to three times its size while fading out, and the rotation spins the
        // circle. The remaining animators move the avatar frame up 450 px, fade in the background,
        // peer details and timer, and slide the call controls up while fading them in.
        ObjectAnimator animWaveScaleX = ObjectAnimator.ofFloat(ivWaveMatch, "scaleX", 1.0f, 3.0f);
        ObjectAnimator animWaveScaleY = ObjectAnimator.ofFloat(ivWaveMatch, "scaleY", 1.0f, 3.0f);
        ObjectAnimator animWaveAlpha = ObjectAnimator.ofFloat(ivWaveMatch, "alpha", 1.0f, 0.0f);
        ObjectAnimator animWaveTwoScaleX = ObjectAnimator.ofFloat(ivWaveTwo, "scaleX", 1.0f, 3.0f);
        ObjectAnimator animWaveTwoScaleY = ObjectAnimator.ofFloat(ivWaveTwo, "scaleY", 1.0f, 3.0f);
        ObjectAnimator animWaveTwoAlpha = ObjectAnimator.ofFloat(ivWaveTwo, "alpha", 1.0f, 0.0f);
        ObjectAnimator animWaveThreeScaleX = ObjectAnimator.ofFloat(ivWaveThree, "scaleX", 1.0f, 3.0f);
        ObjectAnimator animWaveThreeScaleY = ObjectAnimator.ofFloat(ivWaveThree, "scaleY", 1.0f, 3.0f);
        ObjectAnimator animWaveThreeAlpha = ObjectAnimator.ofFloat(ivWaveThree, "alpha", 1.0f, 0.0f);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(ivCircleMatch, "rotation", 0.0f, 360.0f);
        ObjectAnimator anim = ObjectAnimator.ofFloat(rlIconMatch, "translationY", 0.0f,-450.0f);
        ObjectAnimator animBgIcon = ObjectAnimator.ofFloat(ivBgIcon, "alpha", 0.0f,0.5f);
        ObjectAnimator animNickAddr = ObjectAnimator.ofFloat(llNickAddr, "alpha", 0.0f,1.0f);
        ObjectAnimator animCountDown = ObjectAnimator.ofFloat(llCountdown, "alpha", 0.0f,1.0f);
        ObjectAnimator animMuteHandfree = ObjectAnimator.ofFloat(llMuteHandfree, "translationY", 200.0f,0.0f);
        ObjectAnimator animMuteHandfreeAlpha = ObjectAnimator.ofFloat(llMuteHandfree, "alpha", 0.0f,1.0f);

        // Infinite repeats keep the matching animation running until cancel() is called on
        // connect.
        animWaveScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        animWaveScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        animWaveAlpha.setRepeatCount(ObjectAnimator.INFINITE);
        animWaveTwoScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        animWaveTwoScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        animWaveTwoAlpha.setRepeatCount(ObjectAnimator.INFINITE);
        animWaveThreeScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        animWaveThreeScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        animWaveThreeAlpha.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.setRepeatCount(ObjectAnimator.INFINITE);

        // animWave is still empty when cloned, so each clone is a separate empty set that gets its
        // own children below.
        animWave = new AnimatorSet();
        animWaveCloneTwo = animWave.clone();
        animWaveCloneThree = animWave.clone();
        rotationClone = animWave.clone();
        iconClone = animWave.clone();
        muteHandfreeClone = animWave.clone();

        animWave.playTogether(animWaveScaleX,animWaveScaleY,animWaveAlpha);
        animWaveCloneTwo.playTogether(animWaveTwoScaleX,animWaveTwoScaleY,animWaveTwoAlpha);
        animWaveCloneThree.playTogether(animWaveThreeScaleX,animWaveThreeScaleY,animWaveThreeAlpha);
        rotationClone.play(rotation);
        iconClone.playTogether(anim,animBgIcon,animNickAddr,animCountDown);
        muteHandfreeClone.playTogether(animMuteHandfree,animMuteHandfreeAlpha);

        // AnimatorSet.setDuration applies to every child, so the waves loop every 2000 ms and the
        // other sets run for 1000 ms.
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

        rotationClone.start();
        animWave.start();
        // Start delays of 0, 500 and 1000 ms offset the three waves by a quarter and a half of the
        // 2000 ms cycle, so they ripple in turn.
        animWaveCloneTwo.setStartDelay(500);
        animWaveCloneTwo.start();
        animWaveCloneThree.setStartDelay(1000);
        animWaveCloneThree.start();


        slideToHangUpView = (SlideToHangUpView) findViewById(R.id.sthuv_match);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling the superclass, so Activity's own onKeyDown handling is
        // skipped for every key.
        return false;
    }

    @OnClick({R.id.iv_back_match, R.id.iv_mute_match, R.id.iv_handsfree_match})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_match:
                // Back while searching tells the server to stop matching, then leaves the channels
                // and closes without waiting for that reply.
                YunDanUrlService.SERVICE.matchEnd(new BasePostParam())
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(new ResponseSubscriber<Object>(this,false) {
                            @Override
                            public void onSuccess(Object o) throws Exception {
                                super.onSuccess(o);
                                DebugLog.d("match", "match_end_success");
                                DebugLog.toast("结束匹配  成功");
                            }

                            @Override
                            public void onFailure(int code, String message) throws Exception {
                                super.onFailure(code, message);
                                DebugLog.d("match", "match_end_failure:"+code+message);
                            }
                        });
                hungUpAgora();
                break;
            case R.id.iv_mute_match://静音
                // The toggles only work once the call is connected. Mute silences the user's own
                // microphone.
                if(hasAccept) {
                    isMuteState = !isMuteState;
                    AgoraHelper.getInstance().getRtcEngine().muteLocalAudioStream(isMuteState);

                    if (isMuteState) {
                        ivMuteMatch.setImageResource(R.drawable.button_mute_selected);
                    } else {
                        ivMuteMatch.setImageResource(R.drawable.button_mute);
                    }
                }
                break;
            case R.id.iv_handsfree_match://免提
                // The hands-free icon is the plain one while the speaker is on, because
                // isHandsfreeState starts true to match the speakerphone enabled on connect.
                if(hasAccept) {
                    isHandsfreeState = !isHandsfreeState;
                    AgoraHelper.getInstance().getRtcEngine().setEnableSpeakerphone(isHandsfreeState);
                    if (isHandsfreeState) {
                        ivHandsfreeMatch.setImageResource(R.drawable.button_hands_free);
                    } else {
                        ivHandsfreeMatch.setImageResource(R.drawable.button_hands_free_selected);
                    }
                }
                break;
        }
    }

    /**
     * Starts false. Only the mute button changes it, and only once hasAccept is true.
     */
    boolean isMuteState = false;
    @Override
    protected void onDestroy() {
        // Stops polling and leaves the Agora channels even when the screen closes by some other
        // path. It also clears AgoraHelper's calling flag.
        handler.removeMessages(MSG_MATCH_TIMES); //停止匹配
        hungUpAgora();
        EventBus.getDefault().unregister(this);
        AgoraHelper.getInstance().setCalling(false);
        if(callBack!=null){
            AgoraHelper.getInstance().removeAgoraCallBack(callBack);
        }
        // Quitting ends callHandlerThread's looper. It comes after removeMessages, so no poll is
        // left queued.
        callHandlerThread.quit();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The extra keys here must match those read in getIntentArgument; isComingCall true starts the
     * screen as the answering side.
     */
    public static void startMethod(Context context, HXVoiceEtxBean etxBean,boolean isComingCall) {
        Intent intent = new Intent(context, AgoraMatchingActivity.class);
        intent.putExtra("etxBean", etxBean);
        intent.putExtra("commingCall",isComingCall);
        context.startActivity(intent);
    }
}
