/*
 * Process-wide owner of the Agora signalling client and audio engine, built on the first
 * getInstance call. Every signalling event is re-posted to the main thread. Most events are
 * relayed to the callbacks registered with addAgoraCallBack, while incoming invites are handled
 * here in two steps. First, onInviteReceived refuses the invite if calling is set; otherwise it
 * sets calling and remembers the channel. Then a later instant message whose cId equals that
 * channel carries the caller's details and triggers showIncoming. doJoinChannel, setCalling and
 * onInviteEndByPeer end the wait and keep the two fields consistent.
 */
package com.raltavik.app.function.Agora;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.raltavik.app.DouQuApplication;
import com.raltavik.app.ui.dialog.IncomingDialog;
import com.raltavik.app.ui.model.HXVoiceEtxBean;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.ActivityCollector;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.JsonUtils;

import de.greenrobot.event.EventBus;

import io.agora.NativeAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 声网信令和音频引擎的唯一入口。信令事件在主线程上分发给每个已注册的回调；
 * 来电在这里接住：忙时拒绝，匹配界面正在匹配时交给它（EventBus），否则在最上层的界面弹出来电框。
 */
public class AgoraHelper {

    private static final String TAG = "AgoraHelper";
    private static final String APP_ID = "YOUR_AGORA_APP_ID";

    private static AgoraHelper mInstance;

    private NativeAgoraAPI agoraAPI;
    private RtcEngine rtcEngine;
    /**
     * Copy-on-write, so a callback can add or remove itself while an event is being relayed
     * without breaking the loop.
     */
    private final List<NativeAgoraAPI.CallBack> callBacks = new CopyOnWriteArrayList<>();
    /**
     * SDK callbacks are re-posted here, so on those paths calling and inviteChannel change on the
     * main thread, and relayed callbacks may touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from an accepted invite or a joined channel until a call screen or the incoming
     * prompt clears it. A second invite meanwhile is refused.
     */
    private boolean calling;
    /**
     * Channel of an invite that is waiting for the caller's details or for an answer. Null once
     * the channel is joined, the caller ends the invite or calling is cleared.
     */
    private String inviteChannel;

    private AgoraHelper() {
        agoraAPI = new NativeAgoraAPI(DouQuApplication.getAppInstance(), APP_ID);
        agoraAPI.callbackSet(new NativeAgoraAPI.CallBack() {

            @Override
            public void onInviteReceived(final String channelID, final String account, final int uid) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // One call at a time: a second invite is refused at once.
                        if (calling) {
                            DebugLog.i(TAG, "通话中，拒绝邀请: " + channelID);
                            agoraAPI.channelInviteRefuse(channelID, account, uid);
                            return;
                        }
                        // Set now, before the caller's details arrive, so any further invites are
                        // refused while waiting.
                        calling = true;
                        inviteChannel = channelID;
                    }
                });
            }

            /**
             * The caller sends its details as an instant message once the invite has arrived.
             * Other instant messages (those sent during a call) are not invites.
             */
            @Override
            public void onMessageInstantReceive(final String account, int uid, final String msg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // No invite is waiting, so the message belongs to a call in progress and
                        // is ignored.
                        if (inviteChannel == null) return;
                        HXVoiceEtxBean etxBean = JsonUtils.fromJSON(HXVoiceEtxBean.class, msg);
                        // Messages that do not parse or that name another channel are dropped; for
                        // example, details for channel B are ignored while waiting on channel A.
                        if (etxBean == null || !inviteChannel.equals(etxBean.getcId())) return;
                        showIncoming(etxBean);
                    }
                });
            }

            @Override
            public void onInviteReceivedByPeer(final String channelID, final String account, final int uid) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (NativeAgoraAPI.CallBack c : callBacks) c.onInviteReceivedByPeer(channelID, account, uid);
                    }
                });
            }

            @Override
            public void onInviteRefusedByPeer(final String channelID, final String account, final int uid) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (NativeAgoraAPI.CallBack c : callBacks) c.onInviteRefusedByPeer(channelID, account, uid);
                    }
                });
            }

            @Override
            public void onInviteFailed(final String channelID, final String account, final int uid, final int ecode) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (NativeAgoraAPI.CallBack c : callBacks) c.onInviteFailed(channelID, account, uid, ecode);
                    }
                });
            }

            @Override
            public void onInviteEndByPeer(final String channelID, final String account, final int uid) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The caller gave up before the invite was answered.
                        if (channelID.equals(inviteChannel)) {
                            // Clearing both lets the next invite through; an end for another
                            // channel changes nothing here but is still relayed.
                            inviteChannel = null;
                            calling = false;
                        }
                        for (NativeAgoraAPI.CallBack c : callBacks) c.onInviteEndByPeer(channelID, account, uid);
                    }
                });
            }

            @Override
            public void onInviteEndByMyself(final String channelID, final String account, final int uid) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (NativeAgoraAPI.CallBack c : callBacks) c.onInviteEndByMyself(channelID, account, uid);
                    }
                });
            }

            @Override
            public void onChannelUserJoined(final String account, final int uid) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (NativeAgoraAPI.CallBack c : callBacks) c.onChannelUserJoined(account, uid);
                    }
                });
            }

            @Override
            public void onChannelUserLeaved(final String account, final int uid) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (NativeAgoraAPI.CallBack c : callBacks) c.onChannelUserLeaved(account, uid);
                    }
                });
            }

            @Override
            public void onChannelUserList(final String[] accounts, final int[] uids) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (NativeAgoraAPI.CallBack c : callBacks) c.onChannelUserList(accounts, uids);
                    }
                });
            }

            @Override
            public void onMessageChannelReceive(final String channelID, final String account, final int uid, final String msg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (NativeAgoraAPI.CallBack c : callBacks) c.onMessageChannelReceive(channelID, account, uid, msg);
                    }
                });
            }
        });
        // The engine is created with an empty event handler, so no audio events are handled here.
        rtcEngine = RtcEngine.create(DouQuApplication.getAppInstance(), APP_ID, new IRtcEngineEventHandler() {
        });
        // A login kept from an earlier run signs in again; logging in the same account twice
        // does nothing.
        if (UserInfo.getInstance().isHasLogIn()) {
            loginAgora(UserInfo.getInstance().getId());
        }
    }

    public static AgoraHelper getInstance() {
        if (mInstance == null) {
            synchronized (AgoraHelper.class) {
                // Checked again under the lock, so two first callers build only one helper.
                if (mInstance == null) mInstance = new AgoraHelper();
            }
        }
        return mInstance;
    }

    /**
     * The signalling account is the user's guid, which the callers pass as the invite target.
     */
    public void loginAgora(String guid) {
        // Signs in under the given guid, so invites sent to that guid reach this device.
        agoraAPI.login(APP_ID, guid, "", 0, "");
    }

    public NativeAgoraAPI getAgoraAPIOnlySignal() {
        return agoraAPI;
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    /**
     * Joins both the signalling channel and the audio channel of that name.
     */
    public void doJoinChannel(String channelName) {
        // Set before joining, so an invite that arrives meanwhile is refused.
        calling = true;
        // Joining the invited channel ends the wait, so later instant messages in the call are not
        // read as caller details; joining any other channel leaves a waiting invite in place.
        if (channelName.equals(inviteChannel)) inviteChannel = null;
        agoraAPI.channelJoin(channelName);
        rtcEngine.joinChannel(null, channelName, "", 0);
    }

    public void addAgoraCallBack(NativeAgoraAPI.CallBack callBack) {
        callBacks.add(callBack);
    }

    public void removeAgoraCallBack(NativeAgoraAPI.CallBack callBack) {
        callBacks.remove(callBack);
    }

    public void setCalling(boolean calling) {
        this.calling = calling;
        // Clearing calling also drops a waiting invite; setting it keeps one.
        if (!calling) inviteChannel = null;
    }

    /**
     * A match screen that is still searching takes the call itself; otherwise the prompt opens on
     * the screen in front. With no screen to show it on, the invite is refused.
     */
    private void showIncoming(HXVoiceEtxBean etxBean) {
        // A subscribed match screen gets the details and handles the call, and no dialog opens
        // here.
        if (EventBus.getDefault().hasSubscriberForEvent(HXVoiceEtxBean.class)) {
            EventBus.getDefault().post(etxBean);
            return;
        }
        Activity top = ActivityCollector.getTopActivity();
        if (top == null) {
            // Refused with the caller's guid and uid from the details; calling is then reset, so
            // the next invite is accepted.
            agoraAPI.channelInviteRefuse(etxBean.getcId(), etxBean.getGuid(), etxBean.getUid());
            setCalling(false);
            return;
        }
        new IncomingDialog(top, etxBean).show();
    }
}
