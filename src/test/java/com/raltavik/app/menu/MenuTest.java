/*
 * Robolectric tests drive the main menu activity against a shared stub HTTP server, whose
 * in-memory store the tests seed and inspect while holding its lock. Each test logs a fresh
 * account in through the real service client, builds the activity, and waits out its progress
 * dialogs. Frames are paused before every test, so the helpers tap views and then run the looper
 * with the clock moving. Requests that another user's app would send go straight to the stub
 * through HttpURLConnection. Results are checked through toasts, started intents, shown dialogs,
 * the fragment manager, EventBus posts and the store's user records.
 */
package com.raltavik.app.menu;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.http.YunDanUrlService;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.raltavik.app.AppTest;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.beans.TimeCountDownInfo;
import com.raltavik.app.config.AppConfig;
import com.raltavik.app.function.Agora.AgoraHelper;
import com.raltavik.app.function.DouQuDbHelper;
import com.raltavik.app.service.HeartbeatService;
import com.raltavik.app.ui.activity.AgoraMatchingActivity;
import com.raltavik.app.ui.activity.LogInActivity;
import com.raltavik.app.ui.activity.MenuActivity;
import com.raltavik.app.ui.activity.SettingsActivity;
import com.raltavik.app.ui.activity.UserDetialInfoActivity;
import com.raltavik.app.ui.activity.UserOrderListActivity;
import com.raltavik.app.ui.dialog.AddPhotosDialog;
import com.raltavik.app.ui.dialog.AddSkillVideosDialog;
import com.raltavik.app.ui.dialog.MatchDialog;
import com.raltavik.app.ui.dialog.UpdateAkpDialog;
import com.raltavik.app.ui.fragment.DiscoverFragment;
import com.raltavik.app.ui.fragment.InvitationFragment;
import com.raltavik.app.ui.fragment.MainFragment;
import com.raltavik.app.ui.fragment.MeFragment;
import com.raltavik.app.ui.fragment.MessageFragment;
import com.raltavik.app.ui.model.EventBusMsgInfo;
import com.raltavik.app.ui.model.LogInUserInfo;
import com.raltavik.app.ui.model.OrderMessageInfo;
import com.raltavik.app.ui.widghts.SlidingPlayView.AbSlidingPlayView;
import com.raltavik.app.utils.PreferencesHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MenuActivity, its tabs and the home tab, first-login onboarding, heartbeat (main screen issue). */
public class MenuTest extends AppTest {

    /** Takes the events the app posts. */
    public static class Events {
        /**
         * Holds, in arrival order, the type of each refresh event and each countdown object, so
         * tests can count how many posts reached this subscriber.
         */
        public final List<Object> got = new ArrayList<>();

        /**
         * EventBus of this generation finds subscriber methods by the name onEvent and their
         * single parameter type, so renaming these methods stops delivery without any error.
         */
        public void onEvent(MenuActivity.OnRefresh e) {
            got.add(e.type);
        }

        public void onEvent(TimeCountDownInfo e) {
            got.add(e);
        }
    }

    /**
     * The home tab's search icon swings for ever (each swing starts the next): frames run as the clock advances
     * rather than each frame advancing the clock, or idling the looper never ends.
     */
    @Before
    public void framesFollowTheClock() {
        // While paused, Choreographer callbacks fire only as run advances the clock, so the
        // endless swing animation cannot keep the looper busy for ever.
        ShadowChoreographer.setPaused(true);
    }

    /** Runs the looper with the clock going (frames and their sync barriers need it) until the condition holds. */
    private static void until(java.util.function.BooleanSupplier condition) {
        // The condition is checked before each of at most 500 run(20) steps and once more
        // afterwards. A condition already true runs nothing, and one never met fails with an
        // AssertionError instead of hanging.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) run(20);
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    /** A tap, then frames run (ButterKnife takes the next tap only after a posted message). */
    private static void tap(View view) {
        view.performClick();
        run(40);
    }

    private static void settle() {
        // Dismissed dialogs stay in getShownDialogs, so isShowing filters them out. If no progress
        // dialog was ever shown, this returns at once.
        until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    private static String target(Intent intent) {
        // A null intent gives null, so a later assertEquals fails with a message instead of an
        // exception. An intent that carries only an action would throw here, which is why the
        // settings intent is checked through getAction.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A new account, logged in as the app does after a login; isFirst "3" skips the onboarding. */
    private static Store.User loggedIn(String isFirst) {
        // isFirst is set on the store record before login so that the login reply carries it into
        // the saved user info.
        Store.User u = newUser("secret1");
        u.isFirst = isFirst;
        LogInUserInfo reply = YunDanUrlService.SERVICE.login(u.phone, "secret1", "", "", "", "2").toBlocking().first().getData();
        user().setPassword("secret1");
        user().setUserInfo(reply);
        return u;
    }

    private static MenuActivity menu() {
        // setup runs the activity through create, start and resume. settle then waits until the
        // startup requests' progress dialog has gone.
        MenuActivity m = Robolectric.buildActivity(MenuActivity.class).setup().get();
        settle();
        return m;
    }

    /** A request from the test, as another user's app would send it. */
    private static JSONObject post(String path, String token, String json) throws Exception {
        // The json argument must be empty or start with a comma, because it is spliced after the
        // baseParam object. For example, token T and ",\"a\":\"1\"" give
        // {"baseParam":{"token":"T"},"a":"1"}. The token is inserted without escaping.
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(StubServer.shared().base() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) {
            o.write(("{\"baseParam\":{\"token\":\"" + token + "\"}" + json + "}").getBytes(StandardCharsets.UTF_8));
        }
        // The whole reply body is read and parsed as one JSON object. A reply with an HTTP error
        // status makes getInputStream throw instead.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Fragment shown(MenuActivity m) {
        // Hidden tab fragments report not visible, so this returns the first visible one in the
        // manager's order, or null when none is visible.
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text matches
     * exactly, or null.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends Dialog> T showing(Class<T> type) {
        // Checks dialogs in the order they were shown and returns the first one of this type that
        // is still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        }
        return null;
    }

    @Test
    public void tabsSwitchRefreshOnReTapShowDotsAndBackTwiceLeaves() throws Exception {
        loggedIn("3");
        MenuActivity m = menu();
        // Right after login the home fragment is the one on screen.
        assertTrue(shown(m) instanceof MainFragment);
        Class<?>[] tabs = {MessageFragment.class, InvitationFragment.class, DiscoverFragment.class, MeFragment.class};
        int[] ids = {R.id.radio_message, R.id.radio_order, R.id.radio_discover, R.id.radio_me};
        // Taps each tab in turn and waits out any progress dialog it opens before checking that
        // the matching fragment is shown.
        for (int i = 0; i < ids.length; i++) {
            tap(m.findViewById(ids[i]));
            settle();
            assertTrue(tabs[i].isInstance(shown(m)));
        }

        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // After the loop the Me tab is current, so this first tap only switches to the order
            // tab. Only the second tap, on the tab already checked, posts a refresh, and the count
            // of one shows that the switch itself posts nothing.
            tap(m.findViewById(R.id.radio_order));
            run(100);
            tap(m.findViewById(R.id.radio_order));
            assertEquals(1, events.got.size());
            assertEquals(MenuActivity.OnRefresh.ORDER, events.got.get(0));
        } finally {
            EventBus.getDefault().unregister(events);
        }

        // The same event object is posted twice with its code changed. The order tab is on screen,
        // so its dot stays GONE while the discover dot lights up. Opening discover clears that
        // dot.
        EventBusMsgInfo dot = new EventBusMsgInfo();
        dot.setType(1108);
        dot.setCode(R.id.radio_order);
        EventBus.getDefault().post(dot);
        dot.setCode(R.id.radio_discover);
        EventBus.getDefault().post(dot);
        assertEquals(View.GONE, m.findViewById(R.id.redpoint_task).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.redpoint_discover).getVisibility());
        tap(m.findViewById(R.id.radio_discover));
        assertEquals(View.GONE, m.findViewById(R.id.redpoint_discover).getVisibility());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The clock is not advanced between the two presses. The first press only shows the toast,
        // and the second one finishes the activity.
        m.dispatchKeyEvent(back);
        assertEquals("再按一次退出去约单", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        Object signal = AgoraHelper.getInstance().getAgoraAPIOnlySignal();
        // The signaling object's relay field is read by reflection: it is set while the menu lives
        // and is cleared once the second press leads to logout.
        assertNotNull(ReflectionHelpers.getField(signal, "relay"));
        m.dispatchKeyEvent(back);
        assertTrue(m.isFinishing());
        // Signaling logs out on its own thread, before the process ends (the looper is not run to that).
        for (int i = 0; i < 250 && ReflectionHelpers.getField(signal, "relay") != null; i++) Thread.sleep(20);
        assertNull(ReflectionHelpers.getField(signal, "relay"));
    }

    @Test
    public void aLoggedOutUserIsAskedToLogInAndStaysHome() {
        user().setHasLogIn(false);
        MenuActivity m = menu();
        // Every tab tap while logged out shows the toast and starts the login screen, and leaves
        // the home fragment shown with the home button still checked.
        for (int id : new int[]{R.id.radio_message, R.id.radio_order, R.id.radio_discover, R.id.radio_me}) {
            tap(m.findViewById(id));
            assertEquals("请您先登录~", ShadowToast.getTextOfLatestToast());
            assertEquals(LogInActivity.class.getName(), target(nextStarted(m)));
            assertTrue(shown(m) instanceof MainFragment);
            assertEquals(R.id.radio_task, ((com.raltavik.app.ui.widghts.NestRadioGroup) m.findViewById(R.id.main_radio)).getCheckedRadioButtonId());
        }
    }

    @Test
    public void offlineMessagesAreStoredDottedAndMarkedRead() throws Exception {
        Store.User caller = newUser("secret1");
        Store.User u = loggedIn("3");
        // Store changes are made under the store's monitor, because the stub server handles
        // requests on its own threads.
        synchronized (StubServer.shared().store) {
            StubServer.shared().store.newToken(caller);
            StubServer.shared().store.orderMsg(u, 1, "有人申请了你的技能");
            StubServer.shared().store.orderMsg(u, 2, "订单已付款");
        }
        // A call note from caller to u is recorded before the menu opens, together with the two
        // order messages seeded above.
        post("tel/callTakeNotes", caller.token, ",\"respondGuid\":\"" + u.guid + "\",\"callType\":\"1\"");
        MenuActivity m = menu();
        // Waits until the server has no pending messages left for u, which shows that the app
        // fetched them and reported them back.
        until(() -> post0("push/engageMentMsgList", u.token).length() == 0);
        assertEquals(View.VISIBLE, m.findViewById(R.id.redpoint_message).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.redpoint_user).getVisibility());
        // Exactly the two seeded order messages end up stored locally under the account's phone.
        List<OrderMessageInfo> rows = DouQuDbHelper.getInstance(DouQuApplication.getAppInstance())
                .getObjectDao(OrderMessageInfo.class).queryForEq("accountPhone", u.phone);
        assertEquals(2, rows.size());
    }

    /**
     * Wraps checked exceptions as unchecked so the call can sit inside a BooleanSupplier lambda.
     */
    private static org.json.JSONArray post0(String path, String token) {
        try {
            return post(path, token, "").getJSONObject("data").getJSONArray("list");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aPendingCallBackChargeIsSentOnOpen() throws Exception {
        Store.User caller = newUser("secret1");
        Store.User u = loggedIn("3");
        synchronized (StubServer.shared().store) {
            StubServer.shared().store.newToken(caller);
            // Seeds the caller's balance with 100 so there is something for the call charge to
            // move.
            StubServer.shared().store.flow(caller, 100, "206", "充值", null);
        }
        String cId = post("tel/callTakeNotes", caller.token, ",\"respondGuid\":\"" + u.guid + "\",\"callType\":\"2\"")
                .getJSONObject("data").getString("cId");
        PreferencesHelper p = new PreferencesHelper(RuntimeEnvironment.getApplication(), "TB_DOUQU_CONFIG");
        // The pending call record is written into preferences with hasSend false before the menu
        // opens, which is when the app checks it.
        p.setValue("TB_CHECK_DIAL", "{\"cId\":\"" + cId + "\",\"cTime\":\"2\",\"callBack\":true,\"hasSend\":false}");
        menu();
        // The app rewrites the stored record with hasSend true once the charge has been sent.
        until(() -> p.getValue("TB_CHECK_DIAL", "").contains("\"hasSend\":true"));
        // 20 moves from caller to u: caller 100 - 20 = 80, and the new account goes from 0 to 20.
        // The local user info mirrors the server value.
        assertEquals("20", u.currentBalanceLB);
        assertEquals("20", user().getCurrentBalanceLB());
        assertEquals("80", caller.currentBalanceLB);
    }

    @Test
    public void doNotDisturbIsOfferedToBeTurnedOff() {
        Store.User u = newUser("secret1");
        u.disturb = "1";
        u.isFirst = "3";
        // disturb is set on the record before login so the reply carries "1" into the saved user
        // info. Unlike loggedIn, no password is stored here.
        LogInUserInfo reply = YunDanUrlService.SERVICE.login(u.phone, "secret1", "", "", "", "2").toBlocking().first().getData();
        user().setUserInfo(reply);
        MenuActivity m = menu();
        Dialog d = showing(com.raltavik.app.ui.dialog.AlertCommonDialog.class);
        assertNotNull(withText(d.getWindow().getDecorView(), "您现在为免打扰模式，是否关闭？"));
        // Confirming updates both the server record and the local user info to "0".
        tap(withText(d.getWindow().getDecorView(), "确认"));
        settle();
        assertEquals("已关闭免打扰模式", ShadowToast.getTextOfLatestToast());
        assertEquals("0", u.disturb);
        assertEquals("0", user().getDisturb());
    }

    @Test
    public void theMeTabRefreshesBalancePopularityAndRate() {
        Store.User u = loggedIn("3");
        MenuActivity m = menu();
        // These values change after the menu has opened, so they can only arrive through the fetch
        // that tapping Me triggers.
        synchronized (StubServer.shared().store) {
            StubServer.shared().store.flow(u, 35, "204", "通话", null);
            u.popularity = "12";
        }
        tap(m.findViewById(R.id.radio_me));
        until(() -> "35".equals(user().getCurrentBalanceLB()));
        assertEquals("12", user().getPopular());
        // The rate is taken from the server's reply.
        assertEquals("0.1", user().getMoneyToRmbRate());
    }

    @Test
    public void homeShowsTheBannerAndRankingsAndOpensProfiles() {
        Store.User rich = newUser("secret1");
        synchronized (StubServer.shared().store) {
            // Flows with opposite signs give rich an entry in both ranking lists. The large
            // amounts put rich in the earners' first row, which the guid check below relies on.
            StubServer.shared().store.flow(rich, 500000, "204", "通话", null);
            StubServer.shared().store.flow(rich, -300000, "205", "通话", null);
        }
        loggedIn("3");
        MenuActivity m = menu();
        AbSlidingPlayView banner = (AbSlidingPlayView) m.findViewById(R.id.ab_spv);
        // The banner fills asynchronously, so the test waits for pages before counting three of
        // them.
        until(() -> banner.getViewPager().getAdapter().getCount() > 0);
        assertEquals(3, banner.getViewPager().getAdapter().getCount());
        tap(banner.getViewPager().getChildAt(0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MatchDialog);

        RecyclerView earners = (RecyclerView) m.findViewById(R.id.view_get_money).findViewById(R.id.rcy_avatar);
        RecyclerView spenders = (RecyclerView) m.findViewById(R.id.view_tyrant).findViewById(R.id.rcy_avatar);
        assertEquals("赚钱排行榜", ((TextView) m.findViewById(R.id.view_get_money).findViewById(R.id.tv_title)).getText().toString());
        assertTrue(earners.getAdapter().getItemCount() > 0);
        assertTrue(spenders.getAdapter().getItemCount() > 0);
        // A RecyclerView creates no child views until it has been measured and laid out.
        // measure(0, 0) passes UNSPECIFIED for both dimensions, and layout then gives it 1000 by
        // 200.
        earners.measure(0, 0);
        earners.layout(0, 0, 1000, 200);
        // This flag is set to true before the avatar tap, which then starts the profile activity
        // checked below.
        new PreferencesHelper(m, "TB_DOUQU_CONFIG").setBooleanValue("TB_GUIDE_USER_DETIAL", true);
        tap(earners.getChildAt(0).findViewById(R.id.iv_avatar));
        Intent profile = nextStarted(m);
        assertEquals(UserDetialInfoActivity.class.getName(), target(profile));
        assertEquals(rich.guid, profile.getStringExtra("guid"));
    }

    @Test
    public void homeVoicesPlayAndLinksOpenTheirScreens() throws Exception {
        // The nine bundled voice clips, 1.mp3 to 9.mp3, must exist as non-empty assets.
        for (int i = 1; i <= 9; i++) {
            assertTrue(RuntimeEnvironment.getApplication().getAssets().openFd(i + ".mp3").getLength() > 0);
        }
        // ShadowMediaPlayer rejects data sources that have no media info. This provider gives
        // every clip a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        loggedIn("3");
        MenuActivity m = menu();
        for (int id : new int[]{R.id.pb_voice0, R.id.pb_voice1, R.id.pb_voice2}) {
            tap(m.findViewById(id));
            assertTrue(com.raltavik.app.function.SoundPlayManager.getInstance().isPlaying());
        }

        tap(m.findViewById(R.id.im_search_people));
        assertEquals(UserOrderListActivity.class.getName(), target(nextStarted(m)));
        tap(m.findViewById(R.id.iv_userlist));
        assertEquals(UserOrderListActivity.class.getName(), target(nextStarted(m)));
        tap(m.findViewById(R.id.im_match_people));
        assertEquals(AgoraMatchingActivity.class.getName(), target(nextStarted(m)));

        // A null active network plus the connectivity broadcast simulates going offline, and run
        // then lets the receiver update the warning.
        shadowOf((ConnectivityManager) m.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        m.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run(40);
        assertEquals(View.VISIBLE, m.findViewById(R.id.tv_warning).getVisibility());
        tap(m.findViewById(R.id.tv_warning));
        // The settings intent names no component, so only its action is compared.
        assertEquals(Settings.ACTION_SETTINGS, nextStarted(m).getAction());
    }

    /** Picks a photo for the slot through the image picker, as the menu forwards the result to the dialog. */
    private static void pick(MenuActivity m, View slot) {
        tap(slot);
        // Tapping the slot starts the picker for a result, and the request intent is reused to
        // build the picker activity.
        ShadowActivity.IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), target(pick.intent));
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        // The grid is found by position: the second child of the content view's first child. A
        // change to the picker's layout breaks this lookup.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Clicking the first cell with a null view selects the photo the test wrote to external
        // storage, and the picker sets its result.
        grid.performItemClick(null, 0, 0);
        // The picker's result is delivered to the menu, which forwards it to the open photos
        // dialog.
        shadowOf(m).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewAccountAddsThreePhotosThenASkill() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "album.png");
        try (FileOutputStream o = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        Store.User u = loggedIn("1");
        MenuActivity m = menu();
        AddPhotosDialog photos = showing(AddPhotosDialog.class);
        assertNotNull(photos);
        tap(photos.findViewById(R.id.btn_next));
        // Pressing next with fewer than three photos only shows the toast and keeps the dialog
        // open.
        assertEquals("要上传三张图片哦~", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.iv_add_one, R.id.iv_add_two, R.id.iv_add_three}) {
            pick(m, photos.findViewById(id));
        }
        // Once the third slot is filled, its hint text is hidden.
        assertEquals(View.GONE, photos.findViewById(R.id.tv_text_add_three).getVisibility());
        tap(photos.findViewById(R.id.btn_next));
        until(() -> showing(AddSkillVideosDialog.class) != null);
        assertFalse(photos.isShowing());
        // All three picked photos reached the server's record before the skill dialog replaced the
        // photos dialog.
        assertEquals(3, u.photos.size());

        AddSkillVideosDialog skill = showing(AddSkillVideosDialog.class);
        tap(skill.findViewById(R.id.rb_02));
        ((EditText) skill.findViewById(R.id.et_skill_money)).setText("25");
        tap(skill.findViewById(R.id.btn_add_ok));
        settle();
        assertEquals(1, u.skills.size());
        assertEquals("聊聊生活", u.skills.get(0).skillName);
        // Finishing onboarding sets isFirst to "3" on the server and locally, the value that keeps
        // the photos dialog from showing again.
        assertEquals("3", u.isFirst);
        assertEquals("3", user().getIsFirst());
    }

    @Test
    public void onboardingShowsOnlyForALoggedInUserWhoseIsFirstIsNotThree() {
        loggedIn("3");
        menu();
        assertNull(showing(AddPhotosDialog.class));
        // A stored isFirst of "1" without a logged-in state still gives no dialog. Each menu()
        // call builds a new activity, and the first one showed no photos dialog.
        user().setIsFirst("1");
        user().setHasLogIn(false);
        menu();
        assertNull(showing(AddPhotosDialog.class));
        loggedIn("1");
        menu();
        assertNotNull(showing(AddPhotosDialog.class));
    }

    private static String mostActive() throws Exception {
        // Asks with an empty token for list type "2" and returns the guid at its head, which the
        // heartbeat test uses as the most recent pinger.
        return post("system/userList212", "", ",\"type\":\"2\"").getJSONObject("data").getJSONArray("userList").getJSONObject(0).getString("guid");
    }

    @Test
    public void theHeartbeatTicksPingsAndStopsOnLogout() throws Exception {
        Store.User u = loggedIn("3");
        MenuActivity m = menu();
        // Opening the menu starts the heartbeat service. Robolectric records the start but does
        // not run the service.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HeartbeatService.class.getName(), target(started));

        Store.User other = newUser("secret1");
        synchronized (StubServer.shared().store) {
            StubServer.shared().store.newToken(other);
        }
        // other pings first, so it is at the head of the list before u's service runs.
        post("system/heartPing", other.token, "");
        assertEquals(other.guid, mostActive());
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // The service is built by hand from the recorded intent and given a start command with
            // flags 0 and start id 1.
            Robolectric.buildService(HeartbeatService.class, started).create().startCommand(0, 1);
            // Within 2100 of clock exactly two events reach the subscriber, and u's ping moves u
            // ahead of other.
            run(2100);
            assertEquals(2, events.got.size());
            assertEquals(u.guid, mostActive());
        } finally {
            EventBus.getDefault().unregister(events);
        }

        // Logging out from the settings screen stops the heartbeat service, which shows up as the
        // next stopped service.
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(s.findViewById(R.id.tv_logout));
        settle();
        assertEquals(HeartbeatService.class.getName(), target(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()));
    }

    @Test
    public void aNewerVersionOffersTheUpdateOnOpen() {
        loggedIn("3");
        menu();
        assertNull(showing(UpdateAkpDialog.class));
        // AppConfig.version is static, so the change is seen by the second activity, which then
        // offers the update. The first activity, built before the change, does not.
        AppConfig.version = "101";
        menu();
        UpdateAkpDialog d = showing(UpdateAkpDialog.class);
        // The dialog shows AppConfig.update_content unchanged.
        assertEquals(AppConfig.update_content, ((TextView) d.findViewById(R.id.umeng_update_content)).getText().toString());
    }
}
