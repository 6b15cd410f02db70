/*
 * Plays two-user call scenarios: the app under test is one user, and the other is a Peer with its
 * own NativeAgoraAPI signaling client on the relay, or a second EMClient for the Hyphenate
 * screens. Each test creates users on the stub server with person, logs the app in with login, and
 * opens screens through open or openStarted, which records them so close can destroy them. Call
 * time is advanced by posting TimeCountDownInfo (tick), by firing the chronometer's listener
 * (clock), or by heartbeats plus ticks (talk). The ear callback records the channel messages the
 * app's signaling receives, so talk can wait for each heartbeat. Billing is checked in the Store
 * under its lock or through post.
 */
package com.raltavik.app.call;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltavik.app.AppTest;
import com.raltavik.app.R;
import com.raltavik.app.beans.TimeCountDownInfo;
import com.raltavik.app.function.Agora.AgoraHelper;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.raltavik.app.ui.activity.AgoraMatchingActivity;
import com.raltavik.app.ui.activity.AgoraVoiceActivity;
import com.raltavik.app.ui.activity.CallLogActivity;
import com.raltavik.app.ui.activity.MatchingActivity;
import com.raltavik.app.ui.activity.RechargeActivity;
import com.raltavik.app.ui.activity.VoiceDialActivity;
import com.raltavik.app.ui.dialog.CallConfirmDialog;
import com.raltavik.app.ui.activity.UserDetialInfoActivity;
import com.raltavik.app.ui.model.HXVoiceEtxBean;
import com.raltavik.app.ui.dialog.IncomingDialog;
import com.raltavik.app.ui.model.LogInUserInfo;
import com.raltavik.app.ui.widghts.SlideToHangUpView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import io.agora.NativeAgoraAPI;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice calls, random matching and the call log (issue 8), the second user played through the relay. */
public class CallsTest extends AppTest {

    /**
     * Every controller open creates, so close can pause, stop and destroy the screens still alive.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final List<Peer> peers = new ArrayList<>();
    /** The channel messages that reached the app's signaling (after the screens had them). */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /** Set once the app's signaling had the user list of a channel it joined (the screens start a call on it). */
    private volatile boolean listed;
    /**
     * Registered on the app's AgoraHelper in listen and removed in close, so it only hears during
     * a test.
     */
    private final NativeAgoraAPI.CallBack ear = new NativeAgoraAPI.CallBack() {
        @Override
        public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
            // Messages sent from the app's own account are skipped, so heard grows only for the
            // other side's messages.
            if (!account.equals(user().getId())) heard.add(msg);
        }

        @Override
        public void onChannelUserList(String[] accounts, int[] uids) {
            // Only ever set true here; tests reset it to false before the answer whose channel
            // list they wait for.
            listed = true;
        }
    };

    /** The device's default ringtone, which IncomingDialog plays. */
    @Before
    public void listen() {
        AgoraHelper.getInstance().addAgoraCallBack(ear);
        // Robolectric's shadow media player needs media info registered for a data source before
        // it can play it; 3000 ms is the length given to the ringtone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void close() {
        // The callback is removed first so no message from the teardown below reaches the list of
        // a finished test.
        AgoraHelper.getInstance().removeAgoraCallBack(ear);
        for (ActivityController<?> c : opened) {
            // Screens already destroyed by destroyFinished are skipped, since destroying a
            // controller twice fails.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        for (Peer p : peers) p.api.logout();
        // Gives the logouts 100 ms to be processed before the next test starts.
        run(100);
    }

    /** J1: a call from the profile's call card rings the other side, runs the timer and bills the caller per minute. */
    @Test
    public void callFromProfileIsAnsweredTimedAndBilled() {
        // The gender "1" caller has 100 and pays; the gender "2" callee starts at 0 and receives.
        Store.User a = person("1", 100), b = person("2", 0);
        login(a);
        Peer other = peer(b);
        other.onInvite = "answer";
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), UserDetialInfoActivity.class).putExtra("guid", b.guid);
        Activity detail = open(UserDetialInfoActivity.class, profile);
        // The call card is drawn after the profile loads, so the test waits until a view with its
        // text exists before clicking it.
        runUntil(() -> find(detail.getWindow().getDecorView(), "打电话给Ta") != null);
        click(find(detail.getWindow().getDecorView(), "打电话给Ta"));
        AgoraVoiceActivity call = openStarted(AgoraVoiceActivity.class);
        assertEquals(b.nickName, text(call, R.id.tv_nick));
        // The callee must have received the caller's card and the status line must be hidden,
        // which the screen does once the call is connected.
        runUntil(() -> other.saw("card") && call.findViewById(R.id.tv_status).getVisibility() == View.INVISIBLE);
        assertTrue(other.events.toString(), other.saw("invite") && other.events.toString().contains(a.guid));
        // 61 seconds of talk show as 01:01 on the call timer.
        talk(other, 61);
        assertEquals("通话时长:01:01", text(call, R.id.tv_time));
        mute(call.findViewById(R.id.iv_mute), RTC_MIC_MUTED);
        slide(call.findViewById(R.id.sthuv_match));
        // 61 s at 10 a minute are charged as two started minutes: 100 − 20 = 80 for the caller and
        // 20 for the callee.
        runUntil(() -> "80".equals(user().getCurrentBalanceLB()));
        assertEquals(80, balance(a));
        assertEquals(20, balance(b));
        assertTrue(call.isFinishing());
        runUntil(() -> other.saw("left"));
    }

    /** The call card of a user of the given gender at 10 a minute, as a profile hands it to the call screen. */
    private static HXVoiceEtxBean card(Store.User b, String gender) {
        // Only guid, nickName, gender and price are set; the price of 10 is what the billing
        // numbers in these tests are based on.
        HXVoiceEtxBean card = new HXVoiceEtxBean();
        card.setGuid(b.guid);
        card.setNickName(b.nickName);
        card.setGender(gender);
        card.setPrice("10");
        return card;
    }

    /** J2: the other user refuses the app's call; the app's user is called, the caller cancels, then it is answered. */
    @Test
    public void incomingCallIsRefusedCancelledOrAnswered() {
        Store.User a = person("1", 100), b = person("2", 100);
        login(a);
        Peer other = peer(b);
        other.onInvite = "refuse";
        Activity home = open(CallLogActivity.class, null);
        HXVoiceEtxBean card = card(b, "2");
        // Starts the call screen from the call log screen instead of a profile.
        AgoraVoiceActivity.startMethod(home, card, false);
        AgoraVoiceActivity calling = openStarted(AgoraVoiceActivity.class);
        // The refused call shows an alert on the calling screen, and confirming it finishes that
        // screen.
        click(find(alert("对方手机可能不在身边！"), "确定"));
        assertTrue(calling.isFinishing());
        // The finished call screen is destroyed before the incoming calls, so only the new screens
        // react to them.
        destroyFinished();

        // A call of type "1" from the gender "2" peer rings the app with the free-call status.
        other.call(a, "1");
        IncomingDialog ringing = incoming();
        assertEquals(b.nickName + " 来电", text(ringing, R.id.tv_nickname));
        assertEquals("两分钟免费通话", text(ringing, R.id.tv_status));
        // The caller ending its invite closes the ringing dialog on the app.
        other.api.channelInviteEnd(other.channel, a.guid, 0);
        runUntil(() -> !ringing.isShowing());

        other.call(a, "1");
        IncomingDialog second = incoming();
        click(second.findViewById(R.id.tv_hang_up_incoming));
        assertFalse(second.isShowing());
        // Hanging up on the app's dialog reaches the caller as a refusal.
        runUntil(() -> other.saw("refused"));

        String cId = other.call(a, "1");
        IncomingDialog third = incoming();
        // Reset before answering so the wait below needs the channel list of this call.
        listed = false;
        click(third.findViewById(R.id.tv_answer_incoming));
        AgoraVoiceActivity answered = openStarted(AgoraVoiceActivity.class);
        runUntil(() -> other.saw("joined " + a.guid) && listed);
        // One tick after connecting takes the two-minute free countdown from 02:00 to 01:59.
        tick(1);
        assertEquals("倒计时:01:59", text(answered, R.id.tv_time));
        // The caller leaving the channel ends the call on the app's screen.
        other.api.channelLeave(cId);
        runUntil(answered::isFinishing);
    }

    /** J3: two users searching are put through; back ends a search that found no one. */
    @Test
    public void randomMatchPutsTwoSearchingUsersThroughAndBackEndsTheSearch() {
        // c is a third user whose own match request later shows whether the app is still queued.
        Store.User a = person("1", 100), b = person("2", 0), c = person("2", 0);
        login(a);
        Peer other = peer(b);
        other.onInvite = "answer";
        // The peer starts searching first; an empty data object means it is waiting unmatched.
        assertEquals(0, post(b, "system/matchStart").size());
        Activity home = open(CallLogActivity.class, null);
        AgoraMatchingActivity.startMethod(home, new HXVoiceEtxBean(), false);
        AgoraMatchingActivity match = openStarted(AgoraMatchingActivity.class);
        // Step one of the matching screen is gone once the match connects and the peer has the
        // caller's card.
        runUntil(() -> other.saw("card") && match.findViewById(R.id.rl_match_step_one).getVisibility() == View.GONE);
        assertEquals(b.nickName, text(match, R.id.tv_nick_match));
        tick(1);
        assertEquals("倒计时:01:59", text(match, R.id.tv_time));
        mute(match.findViewById(R.id.iv_mute_match), RTC_MIC_MUTED);
        View slider = match.findViewById(R.id.sthuv_match);
        Bitmap knob = BitmapFactory.decodeResource(slider.getResources(), R.drawable.button_hang_up);
        // Drags by the slider's width less the knob's width and less the gap between their
        // heights, rather than the 5000 used elsewhere; for a 600×100 slider and an 80×60 knob
        // that is 600 − 80 − 40 = 480 pixels, and the call still ends.
        slide(slider, slider.getWidth() - knob.getWidth() - (slider.getHeight() - knob.getHeight()));
        runUntil(() -> other.saw("left"));
        assertTrue(match.isFinishing());

        AgoraMatchingActivity.startMethod(home, new HXVoiceEtxBean(), false);
        AgoraMatchingActivity search = openStarted(AgoraMatchingActivity.class);
        // A second search finds no one, since the peer's search ended with the first match.
        run(1000);
        click(search.findViewById(R.id.iv_back_match));
        assertTrue(search.isFinishing());
        run(1000);
        // c's request finds no one waiting, so back also removed the app's user from the queue; c
        // then ends its own search so it does not stay queued.
        assertEquals(0, post(c, "system/matchStart").size());
        post(c, "system/matchEnd");
    }

    /** J4: the me tab's call log lists the calls with date, duration and status, pages, and calls back or opens the profile. */
    @Test
    public void callLogListsPagesAndCallsBack() {
        Store.User a = person("1", 100), b = person("2", 0), c = person("2", 100);
        // Twenty unanswered outgoing calls to b fill the first page, so the other three records
        // only appear after paging.
        for (int i = 0; i < 20; i++) post(a, "tel/callTakeNotes", "respondGuid", b.guid, "callType", "2", "callWay", "1");
        // The call to c is then reported as lasting 3 minutes.
        String talked = post(a, "tel/callTakeNotes", "respondGuid", c.guid, "callType", "2", "callWay", "1").get("cId").getAsString();
        post(a, "tel/callBack", "cId", talked, "cTime", "3");
        post(c, "tel/callTakeNotes", "respondGuid", a.guid, "callType", "1", "callWay", "1");
        // c calls a twice: an unanswered call and a matched call (callWay "0") of 2 minutes, the
        // newest record.
        String matched = post(c, "tel/callTakeNotes", "respondGuid", a.guid, "callType", "1", "callWay", "0").get("cId").getAsString();
        post(c, "tel/callBack", "cId", matched, "cTime", "2");
        login(a);
        new com.raltavik.app.utils.PreferencesHelper(RuntimeEnvironment.getApplication(), "TB_DOUQU_CONFIG").setBooleanValue("TB_GUIDE_USER_DETIAL", true);
        CallLogActivity log = open(CallLogActivity.class, null);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) log.findViewById(R.id.rv_call_log);
        // 23 records exist in all; the first page holds 20.
        runUntil(() -> countRows(list) == 20);
        // Newest first: c's matched call, c's unanswered call, a's 3-minute call to c, then a's
        // unanswered calls.
        String[] want = {"来自匹配通话2分钟", "被叫未接通", "聊天3分钟", "主叫未接通"};
        for (int i = 0; i < want.length; i++) {
            View row = row(list, i);
            assertEquals(want[i], ((TextView) row.findViewById(R.id.tv_status_call)).getText().toString());
            assertEquals("今天", ((TextView) row.findViewById(R.id.tv_date_call)).getText().toString());
            assertTrue(((TextView) row.findViewById(R.id.tv_time_call)).getText().toString().matches("\\d\\d:\\d\\d"));
        }
        assertEquals(c.nickName, ((TextView) row(list, 0).findViewById(R.id.tv_nickname_call)).getText().toString());
        // Scrolling to the last row loads the next page, bringing the list to 23.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        run(1500);
        runUntil(() -> countRows(list) == 23);

        click(row(list, 0).findViewById(R.id.iv_icon_call));
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDetialInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(c.guid, profile.getStringExtra("guid"));
        // Row 2 is the 3-minute call to c, and clicking it calls c back with c's card.
        click(row(list, 2));
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AgoraVoiceActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(c.guid, ((HXVoiceEtxBean) back.getSerializableExtra("etxBean")).getGuid());
    }

    /** A call log that cannot load (the session ran out) stops its spinner and says why. */
    @Test
    public void callLogThatFailsToLoadStopsItsSpinnerAndSaysWhy() {
        Store.User a = person("1", 100);
        login(a);
        synchronized (StubServer.shared().store) {
            // Issuing a new token makes the one the app holds invalid, so the call log request
            // fails with the session-expired toast. The store is locked because the server's
            // threads use it too.
            StubServer.shared().store.newToken(a);
        }
        CallLogActivity log = open(CallLogActivity.class, null);
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) log.findViewById(R.id.srl_call_log);
        runUntil(() -> !spinner.isRefreshing());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** The list's row at position i, scrolled into view. */
    private static View row(android.support.v7.widget.RecyclerView list, int i) {
        list.scrollToPosition(i);
        // Gives the list 100 ms to lay out the scrolled position; findViewByPosition gives null
        // for a row that is not laid out.
        run(100);
        return list.getLayoutManager().findViewByPosition(i);
    }

    private static int countRows(android.support.v7.widget.RecyclerView list) {
        // Counts the rows the adapter has loaded, not the ones on screen, so paging shows up even
        // when rows are off screen.
        return ((com.raltavik.app.ui.adapter.base.RcyCommonAdapter<?>) list.getAdapter()).getmDatas().size();
    }

    /** J5: the Hyphenate call screens dial and match the other user's Hyphenate client through the relay. */
    @Test
    public void hyphenateCallScreensCallThroughTheRelay() throws Exception {
        // The roles are swapped: the app's user is gender "2" with 0, and the Hyphenate peer is
        // gender "1" with 100.
        Store.User a = person("2", 0), b = person("1", 100);
        login(a);
        EMClient other = emPeer(b);
        HXVoiceEtxBean card = card(b, "1");
        VoiceDialActivity.startMethod(RuntimeEnvironment.getApplication(), card, false);
        VoiceDialActivity dial = openStarted(VoiceDialActivity.class);
        // The peer's client has a session once the dial screen's call reaches it, and its
        // extension data carries the caller's guid.
        runUntil(() -> other.callManager().getCurrentCallSession() != null);
        assertTrue(other.callManager().getCurrentCallSession().getExt().contains(a.guid));
        other.callManager().answerCall();
        runUntil(() -> text(dial, R.id.tv_status).isEmpty());
        // Takes the seconds from the countdown "…:01:SS"; one chronometer tick later the screen
        // shows one second less.
        int left = Integer.parseInt(text(dial, R.id.tv_time).replace("倒计时:01:", ""));
        clock(dial, 1);
        assertEquals("倒计时:01:" + (left - 1), text(dial, R.id.tv_time));
        mute(dial.findViewById(R.id.iv_mute), MIC_MUTED);
        slide(dial.findViewById(R.id.sthuv_match));
        run(1000);
        runUntil(() -> other.callManager().getCurrentCallSession() == null && dial.isFinishing());
        // The finished call is recorded with 1 minute in the peer's latest history record.
        assertEquals("1", post(b, "tel/historyTakeNotes", "start", "0").getAsJsonArray("list").get(0).getAsJsonObject().get("cTime").getAsString());

        MatchingActivity match = matchAnswered(b, other);
        mute(match.findViewById(R.id.iv_mute_match), MIC_MUTED);
        // 120 ticks end the free two minutes and show the confirm dialog; the record then reads 2
        // minutes.
        clock(match, 120);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CallConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        run(500);
        assertEquals("2", post(b, "tel/historyTakeNotes", "start", "0").getAsJsonArray("list").get(0).getAsJsonObject().get("cTime").getAsString());
        other.callManager().endCall();
        // The peer ending the call reaches the app through the relay, which then finishes the
        // matching screen.
        run(1500);
        runUntil(match::isFinishing);
        other.logout(false, null);
    }

    /** A caller whose balance runs out on the Hyphenate screens is hung up; the screen stays with the notice until it is tapped. */
    @Test
    public void hyphenateCallOutOfBalanceKeepsTheNoticeUntilTapped() throws Exception {
        // A balance of 10 covers one minute, so one tick after connecting the app shows the
        // out-of-balance notice.
        Store.User a = person("1", 10), b = person("2", 0);
        login(a);
        EMClient other = emPeer(b);
        List<EMCallStateChangeListener.CallState> heardByOther = new CopyOnWriteArrayList<>();
        other.callManager().addCallStateChangeListener((state, error) -> heardByOther.add(state));
        VoiceDialActivity.startMethod(RuntimeEnvironment.getApplication(), card(b, "2"), false);
        VoiceDialActivity dial = openStarted(VoiceDialActivity.class);
        runUntil(() -> other.callManager().getCurrentCallSession() != null);
        other.callManager().answerCall();
        runUntil(() -> text(dial, R.id.tv_status).isEmpty());
        clock(dial, 1);
        View notice = alert("你的余额已不足本次通话，请充值!");
        run(1000);
        // One second after the notice the screen is still open; it only closes once the notice is
        // tapped.
        assertFalse(dial.isFinishing());
        click(find(notice, "确定"));
        runUntil(() -> other.callManager().getCurrentCallSession() == null && dial.isFinishing());

        MatchingActivity match = matchAnswered(b, other);
        clock(match, 120);
        // Paying to continue after the free minutes resumes the peer's call, heard as
        // VOICE_RESUME.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_pay_continue));
        runUntil(() -> heardByOther.contains(EMCallStateChangeListener.CallState.VOICE_RESUME));
        // 61 more seconds run into a minute the remaining balance cannot cover, so the recharge
        // notice shows.
        clock(match, 61);
        View recharge = alert("你的余额已不足通话，请充值!");
        run(1000);
        assertFalse(match.isFinishing());
        click(find(recharge, "确定"));
        // Confirming opens the recharge screen and then finishes the matching screen.
        assertEquals(RechargeActivity.class.getName(), nextStarted(match).getComponent().getClassName());
        runUntil(match::isFinishing);
        other.logout(false, null);
    }

    /** A hang-up slider made in code, without its text attribute, draws and hangs up. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void slideToHangUpMadeInCodeDrawsAndHangsUp() {
        // Made without an attribute set, so the view's defaults must be enough for it to draw.
        SlideToHangUpView v = new SlideToHangUpView(RuntimeEnvironment.getApplication());
        List<String> ended = new ArrayList<>();
        v.setSliderEndListener(() -> ended.add("end"));
        // Laying out at 600×100 gives the view a size; slide needs a non-zero size to make its
        // drawing bitmap.
        v.layout(0, 0, 600, 100);
        slide(v);
        assertEquals(1, ended.size());
    }

    /** Free minutes by gender: a gender "2" user's call to a gender "1" user starts with free minutes; then the gender "1" side pays to go on. */
    @Test
    public void freeMinutesGoToGender2CallersAndTheGender1SidePaysToContinue() {
        // The gender "2" peer calls the gender "1" app user with call type "1", which starts free.
        Store.User a = person("1", 100), b = person("2", 0);
        login(a);
        Peer other = peer(b);
        Activity home = open(CallLogActivity.class, null);
        String free = other.call(a, "1");
        click(incoming().findViewById(R.id.tv_answer_incoming));
        AgoraVoiceActivity call = openStarted(AgoraVoiceActivity.class);
        runUntil(() -> other.saw("joined " + a.guid));
        // 119 seconds into the two free minutes, one second is left.
        talk(other, 119);
        assertEquals("倒计时:00:01", text(call, R.id.tv_time));
        // The 120th second ends the free part and shows the confirm dialog offering to pay.
        tick(1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CallConfirmDialog && confirm.isShowing());
        assertEquals("付费继续", text(confirm, R.id.tv_pay_continue));
        click(confirm.findViewById(R.id.ll_pay_continue));
        // Paying sends the other side a channel message of type "2".
        runUntil(() -> other.saw("channel {\"type\":\"2\""));
        talk(other, 60);
        assertEquals("通话时长:01:00", text(call, R.id.tv_time));
        slide(call.findViewById(R.id.sthuv_match));
        // 60 paid seconds at 10 a minute cost one minute: 100 − 10 = 90 for a, 10 for b.
        runUntil(() -> "90".equals(user().getCurrentBalanceLB()));
        assertEquals(90, balance(a));
        assertEquals(10, balance(b));
        // The paid part is a new record, so the free call is the second newest; its id is the call
        // id the peer created and it lasted 2 minutes.
        JsonObject freePart = post(b, "tel/historyTakeNotes", "start", "0").getAsJsonArray("list").get(1).getAsJsonObject();
        assertEquals(free, freePart.get("id").getAsString());
        assertEquals("2", freePart.get("cTime").getAsString());
    }

    /** The balance is checked before a call (in the app and on the server) and before every paid minute. */
    @Test
    public void balanceIsCheckedBeforeTheCallAndEachPaidMinute() {
        // 5 is below the price of 10, so the app refuses before starting any screen.
        Store.User a = person("1", 5), b = person("2", 0);
        login(a);
        Peer other = peer(b);
        other.onInvite = "answer";
        Activity home = open(CallLogActivity.class, null);
        HXVoiceEtxBean card = card(b, "2");
        AgoraVoiceActivity.startMethod(home, card, false);
        alert("余额不足 请先充值!");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The app is told the balance is 100 while the server still holds 5, so the refusal now
        // comes from the server inside the opened call screen.
        user().setCurrentBalanceLB("100");
        AgoraVoiceActivity.startMethod(home, card, false);
        AgoraVoiceActivity refused = openStarted(AgoraVoiceActivity.class);
        click(find(alert("你的余额已不足本次通话，请充值!"), "充值"));
        assertEquals(RechargeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(refused.isFinishing());

        synchronized (StubServer.shared().store) {
            // Both the server's balance and the app's copy are set to 25, the server's under the
            // store lock.
            a.currentBalanceLB = "25";
        }
        user().setCurrentBalanceLB("25");
        AgoraVoiceActivity.startMethod(home, card, false);
        AgoraVoiceActivity call = openStarted(AgoraVoiceActivity.class);
        runUntil(() -> call.findViewById(R.id.tv_status).getVisibility() == View.INVISIBLE);
        // 119 seconds pass without the call ending.
        talk(other, 119);
        assertFalse(other.saw("left"));
        // At 120 s two minutes are charged, leaving 25 − 20 = 5, less than the next minute's 10,
        // so the alert shows and the peer sees the app leave.
        tick(1);
        View recharge = alert("你的余额已不足本次通话，请充值!");
        runUntil(() -> other.saw("left"));
        click(find(recharge, "充值"));
        assertEquals(RechargeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        runUntil(() -> "5".equals(user().getCurrentBalanceLB()));
        assertEquals(20, balance(b));
    }

    /** The server settles a call once, however often either side reports it, and answers the reporter's balance. */
    @Test
    public void serverSettlesACallOnce() {
        // The caller has 100; the callee starts at 0.
        Store.User a = person("1", 100), b = person("2", 0);
        String cId = post(a, "tel/callTakeNotes", "respondGuid", b.guid, "callType", "2", "callWay", "1").get("cId").getAsString();
        // The caller's report of 3 minutes settles the call: 100 − 30 = 70.
        assertEquals("70", post(a, "tel/callBack", "cId", cId, "cTime", "3").get("currentLB").getAsString());
        // The callee's later report of 5 minutes does not settle again; it answers its balance of
        // 30 from the first settlement.
        assertEquals("30", post(b, "tel/respondBack", "cId", cId, "cTime", "5").get("currentLB").getAsString());
        // A repeated caller report leaves the caller at 70.
        assertEquals("70", post(a, "tel/callBack", "cId", cId, "cTime", "3").get("currentLB").getAsString());
        // A call of type "1" from the gender "2" user, reported at 4 minutes, changes neither
        // balance.
        String free = post(b, "tel/callTakeNotes", "respondGuid", a.guid, "callType", "1", "callWay", "1").get("cId").getAsString();
        post(b, "tel/callBack", "cId", free, "cTime", "4");
        assertEquals(70, balance(a));
        assertEquals(30, balance(b));
    }

    /** The showing dialog with this message, as its window's root view. */
    protected static View alert(String message) {
        // Waits until the latest dialog is showing and some view in it has the message, then
        // returns that dialog's root view for find.
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    protected static Store.User person(String gender, int balance) {
        Store.User u = newUser("secret1");
        u.gender = gender;
        // Both balance fields on the server get the same value.
        u.currentBalanceLB = u.walletBalance = String.valueOf(balance);
        synchronized (StubServer.shared().store) {
            // A token is issued under the store lock, since the server's threads read the store.
            StubServer.shared().store.newToken(u);
        }
        return u;
    }

    protected static int balance(Store.User u) {
        synchronized (StubServer.shared().store) {
            // Read under the store lock so a settlement running on the server cannot interleave
            // with the read.
            return u.balance();
        }
    }

    /** Logs the app in as u, as LogInActivity does with the server's reply. */
    protected static void login(Store.User u) {
        synchronized (StubServer.shared().store) {
            // Each login issues a fresh token, so any token held from before stops working.
            StubServer.shared().store.newToken(u);
        }
        // Logs out the app's Hyphenate client so it does not stay logged in from a previous user.
        com.hyphenate.chat.EMClient.getInstance().logout(false, null);
        // The Store user goes through a JSON round trip into LogInUserInfo, so fields with
        // matching names carry over, including the new token.
        user().setUserInfo(new Gson().fromJson(new Gson().toJson(u), LogInUserInfo.class));
        // Gives the app 700 ms to act on the new login before the test goes on.
        run(700);
    }

    /** The other user's app: its own signaling client logged in as u, acting as the call screens do. */
    protected Peer peer(Store.User u) {
        Peer p = new Peer(u);
        peers.add(p);
        // Gives the peer's relay login 700 ms to complete.
        run(700);
        return p;
    }

    /** Screens that finished are destroyed, as the system does. */
    protected void destroyFinished() {
        for (ActivityController<?> c : opened) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // Idling the main looper runs whatever the destroyed screens posted while shutting down.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the screen through create, start and resume, and the controller is recorded
        // for close.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The activity the app started last, of the given type, opened. */
    protected <T extends Activity> T openStarted(Class<T> type) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A missing intent fails here with null as the class name instead of a
        // NullPointerException.
        assertEquals(type.getName(), i == null ? null : i.getComponent().getClassName());
        return open(type, i);
    }

    /** Seconds of call time in which the other side's screen sends its heartbeat every 10 s. */
    protected void talk(Peer p, int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Sends a heartbeat at seconds 0, 10, 20 and so on: 61 seconds send seven of them.
            if (i % 10 == 0) {
                int n = heard.size();
                p.api.messageChannelSend(p.channel, "{\"type\":\"3\"}", "");
                // Waits until the app's signaling has had the heartbeat before the tick, so the
                // screen counts the second with the other side alive.
                runUntil(() -> heard.size() > n);
            }
            tick(1);
        }
    }

    /** Seconds on the Hyphenate screens' chronometer (Robolectric shows no window, so it does not run by itself). */
    protected static void clock(Activity screen, int seconds) {
        android.widget.Chronometer c = (android.widget.Chronometer) screen.findViewById(R.id.chronometer_match);
        for (int i = 0; i < seconds; i++) {
            // Calls the tick listener directly, one call per second, and idles the looper so the
            // screen's updates run.
            c.getOnChronometerTickListener().onChronometerTick(c);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Seconds of call time, as HeartbeatService posts them. */
    protected static void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Each posted TimeCountDownInfo counts as one second on the Agora screens.
            EventBus.getDefault().post(new TimeCountDownInfo());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Drags a SlideToHangUpView to its end. */
    protected static void slide(View v) {
        // 5000 pixels reaches past the end of any slider these tests lay out.
        slide(v, 5000);
    }

    /** Drags a SlideToHangUpView by x pixels. */
    protected static void slide(View v, int x) {
        // Draws once into a bitmap of the view's size before the touches, as a shown window would;
        // the view must already have a non-zero size.
        v.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // Press at x 0, move to x, then release at x, 100 ms apart, then idle so the listener's
        // work runs.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the user's microphone is off: in the Agora engine, or on the device (the Hyphenate screens). */
    private static final BooleanSupplier RTC_MIC_MUTED = () -> AgoraHelper.getInstance().getRtcEngine().isLocalAudioMutedForTests();
    /**
     * Read from the AudioManager, since the Hyphenate screens mute the device microphone.
     */
    private static final BooleanSupplier MIC_MUTED = () -> ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute();

    /** Taps a call screen's mute button twice: the user's microphone goes off, then on again. */
    protected static void mute(View button, BooleanSupplier micMuted) {
        click(button);
        // Each tap is checked at once, so the mute button must toggle the microphone without a
        // delay.
        assertTrue(micMuted.getAsBoolean());
        click(button);
        assertFalse(micMuted.getAsBoolean());
    }

    /** A random match on the Hyphenate screens with b, who waits, answered by b's client. */
    protected MatchingActivity matchAnswered(Store.User b, EMClient other) throws Exception {
        // b waits in the match queue first, so the app's search on the Hyphenate screens is put
        // through to b's client.
        assertEquals(0, post(b, "system/matchStart").size());
        MatchingActivity.startMethod(open(CallLogActivity.class, null), true);
        MatchingActivity match = openStarted(MatchingActivity.class);
        runUntil(() -> other.callManager().getCurrentCallSession() != null);
        other.callManager().answerCall();
        // b's nickname on the screen shows the match was answered and connected.
        runUntil(() -> b.nickName.equals(text(match, R.id.tv_nick_match)));
        return match;
    }

    /** The other user's Hyphenate client, logged in as u. */
    protected static EMClient emPeer(Store.User u) throws Exception {
        // The private constructor is called through reflection so the peer gets its own EMClient
        // apart from the app's singleton.
        java.lang.reflect.Constructor<EMClient> make = EMClient.class.getDeclaredConstructor();
        make.setAccessible(true);
        EMClient other = make.newInstance();
        // Login errors are ignored here; a failed login shows up later when no call reaches this
        // client.
        other.login(u.guid, "", new com.hyphenate.EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        // Gives the login 700 ms to complete.
        run(700);
        return other;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    protected static IncomingDialog incoming() {
        // Waits until the latest dialog is an IncomingDialog and showing, which is when the app
        // rings.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof IncomingDialog && ShadowDialog.getLatestDialog().isShowing());
        return (IncomingDialog) ShadowDialog.getLatestDialog();
    }

    /** A request to the server as u (form fields with u's token); answers the reply's data. */
    protected static JsonObject post(Store.User u, String path, String... kv) {
        try {
            // The body starts with u's token, then each key/value pair from kv; kv must have an
            // even length, and only the values are URL-encoded.
            StringBuilder body = new StringBuilder("token=" + u.token);
            for (int i = 0; i < kv.length; i += 2) {
                body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new java.net.URL(StubServer.shared().base() + "/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            JsonObject reply = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Answers the data object when there is one, otherwise the whole reply, so callers can
            // read fields such as cId or currentLB directly.
            return reply.get("data") != null && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : reply;
        } catch (java.io.IOException e) {
            // Wrapped unchecked so tests and callbacks can call post without declaring
            // IOException.
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The second user's app, played through the relay: it answers or refuses invites and calls as the call screens do. */
    protected static class Peer extends NativeAgoraAPI.CallBack {
        final Store.User u;
        /**
         * Its own NativeAgoraAPI instance, so the peer's relay connection is apart from the app's
         * AgoraHelper.
         */
        final NativeAgoraAPI api = new NativeAgoraAPI(null, "");
        /**
         * Every callback appends a tagged string; saw matches on prefixes, so "left" matches any
         * account leaving.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        /** What this side does with an invite once the caller's card arrives: "answer", "refuse" or nothing. */
        volatile String onInvite = "";
        /**
         * Set by call or by a received invite, and used by the answer or refusal and by talk.
         */
        volatile String channel;

        Peer(Store.User u) {
            this.u = u;
            // The callback is set before login so no event from the login is missed.
            api.callbackSet(this);
            api.login("", u.guid, "", 0, "");
        }

        boolean saw(String event) {
            // Prefix match: "joined " + a guid needs that account, while "card" matches any card.
            for (String e : events) if (e.startsWith(event)) return true;
            return false;
        }

        /** Calls the app's user: a call record, the channel, the invite; the card follows when it rings. */
        String call(Store.User to, String callType) {
            // The call record comes first, and its cId names the channel the peer then joins and
            // invites the app's user to.
            channel = post(u, "tel/callTakeNotes", "respondGuid", to.guid, "callType", callType, "callWay", "1").get("cId").getAsString();
            api.channelJoin(channel);
            api.channelInviteUser(channel, to.guid, 0);
            return channel;
        }

        @Override
        public void onInviteReceived(String channelID, String account, int uid) {
            events.add("invite " + channelID);
            // Remembers the invite's channel so the answer or refusal goes to it.
            channel = channelID;
        }

        @Override
        public void onMessageInstantReceive(String account, int uid, String msg) {
            // The card the app sends after the invite arrives here; what happens next depends on
            // onInvite, and with neither value the peer only records it.
            events.add("card " + msg);
            if ("answer".equals(onInvite)) {
                // Accepts the invite, reports the answer to the server and joins the channel the
                // app's screen is waiting on.
                api.channelInviteAccept(channel, account, uid);
                post(u, "tel/respondTakeNotes", "cId", channel, "callGuid", account, "respondType", "1");
                api.channelJoin(channel);
            } else if ("refuse".equals(onInvite)) {
                // Refuses the invite and reports the refusal, which makes the app show its alert.
                api.channelInviteRefuse(channel, account, uid);
                post(u, "tel/rejectRespond", "cId", channel);
            }
        }

        @Override
        public void onInviteReceivedByPeer(String channelID, String account, int uid) {
            events.add("ringing " + channelID);
            // Once the app's side is ringing, the peer sends its own card with a price of 10 and
            // the channel as cId, which the app's incoming screen reads.
            JsonObject card = new JsonObject();
            card.addProperty("guid", u.guid);
            card.addProperty("nickName", u.nickName);
            card.addProperty("gender", u.gender);
            card.addProperty("callWay", "1");
            card.addProperty("price", "10");
            card.addProperty("cId", channelID);
            api.messageInstantSend(account, 0, card.toString(), "");
        }

        @Override
        public void onInviteRefusedByPeer(String channelID, String account, int uid) {
            events.add("refused " + channelID);
        }

        @Override
        public void onInviteEndByPeer(String channelID, String account, int uid) {
            events.add("ended " + channelID);
        }

        @Override
        public void onChannelUserJoined(String account, int uid) {
            events.add("joined " + account);
        }

        @Override
        public void onChannelUserLeaved(String account, int uid) {
            events.add("left " + account);
        }

        @Override
        public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
            events.add("channel " + msg);
        }
    }
}
