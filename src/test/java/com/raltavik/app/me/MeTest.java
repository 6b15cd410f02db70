/*
 * Drives the me tab and the profile screens end to end under Robolectric against the shared stub
 * server. The server-side user in its Store is compared after each action with the app's local
 * user from user(). Most tests log in a new account, open an activity, and wait until no progress
 * dialog shows. They then click views and dialog items found by their text and read results from
 * toasts, started intents, Store fields and the local user. Helpers pick a photo through the image
 * picker, tap gallery cells and their menu items, and hold the record button for a given time.
 */
package com.raltavik.app.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;

import android.view.MotionEvent;
import android.widget.EditText;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.Camera;

import com.http.YunDanUrlService;
import com.hyphenate.chat.EMClient;
import com.raltavik.app.service.HeartbeatService;
import com.raltavik.app.ui.activity.AuthenticationActivity;
import com.raltavik.app.ui.activity.EditGenderActivity;
import com.raltavik.app.ui.activity.EditNickNameActivity;
import com.raltavik.app.ui.activity.EditUserInfoListActivity;
import com.raltavik.app.ui.activity.ResetPasswordActivity;
import com.raltavik.app.ui.activity.SetDisplayLocationActivity;
import com.raltavik.app.ui.activity.SettingsActivity;
import com.raltavik.app.ui.activity.ShareToCircleFriendsActivity;
import com.raltavik.app.ui.activity.UserDetialInfoActivity;
import com.raltavik.app.ui.activity.record.MediaRecorderActivity;
import com.raltavik.app.ui.activity.record.VideoPlayerActivity;
import com.raltavik.app.ui.dialog.CitySelectDialog;
import com.raltavik.app.ui.dialog.ShareDialog;
import com.raltavik.app.ui.model.CityBean;
import com.raltavik.app.ui.widghts.wheel.WheelView;
import com.raltavik.app.utils.FileIOUtils;
import com.raltavik.app.utils.PreferencesHelper;
import com.raltavik.app.ui.activity.EditCallSkillActivity;
import com.raltavik.app.ui.activity.EditSkillActivity;
import com.raltavik.app.ui.dialog.RecordVoiceDialog;
import com.raltavik.app.ui.widghts.CircleImageProgressBar;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.raltavik.app.ui.activity.MImagePreviewDelActivity;
import com.raltavik.app.AppTest;
import com.raltavik.app.R;
import com.raltavik.app.ui.activity.LogInActivity;
import com.raltavik.app.ui.activity.MeDetialActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab and the profile: photos, voice, skills, do-not-disturb, settings, authentication, sharing (issue 6). */
public class MeTest extends AppTest {

    /**
     * The stub server's Store, holding the server-side users, files, feedback and tokens that the
     * assertions read and that some tests seed directly.
     */
    private final Store store = StubServer.shared().store;

    /** A new account, logged in as the app does after a login. */
    private Store.User login() {
        // The password must be secret1 because login(u) always logs in with that password.
        return login(newUser("secret1"));
    }

    private static Store.User login(Store.User u) {
        // Set on the server user before the login call, so the returned data carries this value.
        u.isFirst = "3";
        // Logs in synchronously through toBlocking().first() and keeps the returned data as the
        // local user. Calling it again after changing u on the server refreshes the local copy, as
        // the photo-menu test does.
        user().setUserInfo(YunDanUrlService.SERVICE.login(u.phone, "secret1", "", "", "", "2").toBlocking().first().getData());
        return u;
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() takes the activity through create, start and resume. settle() then lets the
        // screen's requests finish before the caller reads its views.
        T a = Robolectric.buildActivity(c, intent).setup().get();
        settle();
        return a;
    }

    private static void settle() {
        run(100);
        // The run(100) gives requests time to start. Waiting until no progress dialog is showing
        // is how the screens signal that a request has ended.
        runUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** The TextView showing exactly this text in the latest dialog. */
    private static View item(String text) {
        // Gives null when no view has the text, which the video-menu check relies on through
        // assertNull.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static String started(Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** An image file on the device's storage, where the image picker finds it. */
    private static void photoOnDevice(String name) throws Exception {
        // A blank 20 by 20 bitmap, compressed as PNG at quality 100, written to the root of
        // external storage.
        try (FileOutputStream o = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name))) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /** Chooses the first image in the picker the activity started, and hands the result back. */
    private static void pick(Activity a) {
        // Takes the pending start-for-result, so the picker's answer can be returned to the same
        // request.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        // The grid is the second child of the picker's root layout, so this lookup depends on that
        // layout's order.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Position 0 is the first image in the grid. The view passed is null because only the
        // position is used here.
        grid.performItemClick(null, 0, 0);
        // Delivers the picker's result code and intent to the caller's onActivityResult. settle()
        // then waits for the upload this triggers.
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    private static RecyclerView gallery(Activity a) {
        // Cell 0 is the voice cell, the photos follow, and the last cell adds a photo. No photos
        // give 2 cells, one photo gives 3, and two give 4.
        return a.findViewById(R.id.rv_gallary);
    }

    /** Taps the gallery cell at the position, then the menu item. */
    private static void photoMenu(Activity a, int position, String choice) {
        // Tapping a filled cell opens a menu dialog. item() then finds the choice in that latest
        // dialog.
        click(gallery(a).getChildAt(position));
        click(item(choice));
        settle();
    }

    private List<String> photos(Store.User u) {
        synchronized (store) {
            // List.copyOf is taken under the store's lock, so later server changes cannot alter
            // the list being asserted.
            return List.copyOf(u.photos);
        }
    }

    @Test
    public void meShowsTheProfileAndSendsALoggedOutUserToLogIn() {
        Store.User u = login();
        MeDetialActivity a = open(MeDetialActivity.class, null);
        assertEquals(u.nickName, text(a, R.id.tv_name));
        // The age label is Store.age of the birthday followed by the suffix.
        assertEquals(Store.age(u.birthday) + "岁", text(a, R.id.tv_age));
        assertEquals("余额0", text(a, R.id.tv_balance_me));
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_login).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_back).getVisibility());
        List<String> shown = texts(a.findViewById(R.id.rv_skill));
        // A new account's two call skills appear with their per-minute prices, plus the add-skill
        // row.
        assertTrue(shown.toString(), shown.containsAll(List.of("电话聊天", "10约币/分钟", "发信息", "5约币/分钟", "＋ 添加技能")));

        // Only the local logged-in flag changes. A fresh screen then hides the profile view and
        // offers the login link.
        user().setHasLogIn(false);
        MeDetialActivity out = open(MeDetialActivity.class, null);
        assertEquals(View.INVISIBLE, out.findViewById(R.id.view_login).getVisibility());
        click(out.findViewById(R.id.tv_un_login));
        assertEquals(LogInActivity.class.getName(), started(out));
    }

    @Test
    public void photosAreAddedMadeAvatarPreviewedReplacedAndDeleted() throws Exception {
        Store.User u = login();
        photoOnDevice("one.png");
        MeDetialActivity a = open(MeDetialActivity.class, null);
        // With no photos, cell 1 is the add cell, so this opens the picker.
        click(gallery(a).getChildAt(1));
        pick(a);
        assertEquals("增加照片成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, photos(u).size());
        String first = photos(u).get(0);
        // One photo gives three cells: voice, photo and add.
        assertEquals(3, gallery(a).getAdapter().getItemCount());
        // The local user keeps the photo list as a JSON array string.
        assertEquals("[\"" + first + "\"]", user().getPhotos());

        // Making a photo the avatar swaps it with the current avatar. Here that avatar was empty,
        // so an empty string takes the photo's slot.
        photoMenu(a, 1, "设为头像");
        assertEquals(first, u.avatar);
        assertEquals(first, user().getAvatar());
        assertEquals(List.of(""), photos(u));

        // Replacing the now-empty slot uploads the picked image and stores a server file path in
        // its place.
        photoMenu(a, 1, "修改");
        pick(a);
        assertEquals("修改照片成功", ShadowToast.getTextOfLatestToast());
        assertTrue(photos(u).get(0).startsWith(Store.FILES));

        photoMenu(a, 1, "查看大图");
        assertEquals(MImagePreviewDelActivity.class.getName(), started(a));

        // Deleting the only entry leaves two cells: voice and add.
        photoMenu(a, 1, "删除");
        assertEquals(List.of(), photos(u));
        assertEquals(2, gallery(a).getAdapter().getItemCount());
        assertEquals("[]", user().getPhotos());
    }

    @Test
    public void thePhotoMenuActsOnTheTappedPhotoBehindTheVoiceCell() throws Exception {
        Store.User u = login();
        synchronized (store) {
            // Seeds three photos and an avatar under the store's lock, then logs in again so the
            // local user picks them up.
            u.photos.addAll(List.of("p0", "p1", "p2"));
            u.avatar = "a";
        }
        login(u);
        photoOnDevice("new.png");
        MeDetialActivity a = open(MeDetialActivity.class, null);
        // Cell 1 holds p0 because cell 0 is the voice cell, so deleting it leaves p1 and p2.
        photoMenu(a, 1, "删除");
        assertEquals(List.of("p1", "p2"), photos(u));
        // Cell 1 now holds p1. Making it the avatar puts the old avatar a in its list slot.
        photoMenu(a, 1, "设为头像");
        assertEquals("p1", u.avatar);
        assertEquals("p1", user().getAvatar());
        assertEquals(List.of("a", "p2"), photos(u));
        assertEquals("[\"a\",\"p2\"]", user().getPhotos());
        // Cell 2 holds p2. Once it is deleted only a remains, so cell 2 becomes the add cell that
        // the pick below fills.
        photoMenu(a, 2, "删除");
        click(gallery(a).getChildAt(2));
        pick(a);
        assertEquals(2, photos(u).size());
        assertEquals("[\"a\",\"" + photos(u).get(1) + "\"]", user().getPhotos());
        assertEquals(4, gallery(a).getAdapter().getItemCount());
    }

    /** Holds the record button for the time, then lets go (the recorder stand-in records as long as it is held). */
    private static void record(RecordVoiceDialog d, long millis) {
        View button = d.findViewById(R.id.im_record_voice);
        // The event's down time, event time, x, y and meta state are all 0; only the action
        // differs between press and release.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        run(millis);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The extra 300 ms lets the release be handled before the caller reads the dialog.
        run(300);
    }

    @Test
    public void aVoiceClipIsRecordedUploadedThenPlayedOrRecordedAgain() {
        Store.User u = login();
        MeDetialActivity a = open(MeDetialActivity.class, null);
        assertTrue(texts(gallery(a).getChildAt(0)).contains("添加音频"));
        click(gallery(a).getChildAt(0));
        RecordVoiceDialog d = (RecordVoiceDialog) ShadowDialog.getLatestDialog();
        // A 2300 ms hold reads 3s, which passes the three-second minimum that the 1000 ms hold
        // below fails.
        record(d, 2300);
        assertEquals("3s", ((TextView) d.findViewById(R.id.tv_second)).getText().toString());
        click(d.findViewById(R.id.im_ok));
        settle();
        assertEquals("上传语音成功！", ShadowToast.getTextOfLatestToast());
        String clip = u.voicePath;
        assertEquals(clip, user().getVoicePath());
        // The server keeps the uploaded bytes in its files map under the returned path.
        assertTrue(store.files.get(clip).length >= 44 + 2 * 16000);
        assertTrue(texts(gallery(a).getChildAt(0)).contains("播放音频"));

        // Once a clip exists, cell 0 opens a menu instead of the record dialog.
        photoMenu(a, 0, "播放");
        CircleImageProgressBar ring = gallery(a).getChildAt(0).findViewById(R.id.cb_play_voice);
        // Reads the ring's private progress field by reflection. A value above 0 shows playback
        // has started.
        runUntil(() -> (int) ReflectionHelpers.getField(ring, "progress") > 0);

        photoMenu(a, 0, "重新录制");
        d = (RecordVoiceDialog) ShadowDialog.getLatestDialog();
        // A short hold brings up an alert. Once it is confirmed no clip is kept, so OK only shows
        // the toast asking for a recording.
        record(d, 1000);
        assertNotNull(item("您的录音不足三秒，请重新录制"));
        click(item("确定"));
        click(d.findViewById(R.id.im_ok));
        assertEquals("请录制音频后再上传~~", ShadowToast.getTextOfLatestToast());
        record(d, 2300);
        click(d.findViewById(R.id.im_ok));
        settle();
        // The second upload changes the path on both the server and the local user.
        assertNotEquals(clip, u.voicePath);
        assertEquals(u.voicePath, user().getVoicePath());
    }

    /** Closing the dialog while it plays, or while it records, ends both: nothing writes to its views after. */
    @Test
    public void closingTheVoiceDialogEndsItsPlaybackAndRecording() {
        login();
        MeDetialActivity a = open(MeDetialActivity.class, null);
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on other threads would not fail the test, so the handler collects them
        // for the final assertion.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            click(gallery(a).getChildAt(0));
            RecordVoiceDialog d = (RecordVoiceDialog) ShadowDialog.getLatestDialog();
            record(d, 2300);
            // Starts playback in the dialog, then presses OK while it may still be playing.
            click(d.findViewById(R.id.cb_play_voice));
            click(d.findViewById(R.id.im_ok));
            settle();
            run(500);
            photoMenu(a, 0, "重新录制");
            d = (RecordVoiceDialog) ShadowDialog.getLatestDialog();
            // Presses record without releasing, then cancels the dialog mid-recording. The 1500 ms
            // that follow give pending callbacks time to run.
            d.findViewById(R.id.im_record_voice).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            run(500);
            d.cancel();
            run(1500);
        } finally {
            // The default handler is process-wide, so the old one is restored even when a step
            // throws.
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
        assertEquals(List.of(), crashes);
    }

    /** The skill rows of the me screen, each row's shown texts. */
    private static List<String> skills(Activity a) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = a.findViewById(R.id.rv_skill);
        // Joins each row's texts with "|" so a whole row can be compared as one string.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(String.join("|", texts(rv.getChildAt(i))));
        return out;
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void skillsAreEditedAddedAndDeletedFromTheirCards() {
        Store.User u = login();
        // The controller is kept so pause().resume() can make the screen reload its skill list
        // later.
        ActivityController<MeDetialActivity> c = Robolectric.buildActivity(MeDetialActivity.class).setup();
        MeDetialActivity a = c.get();
        settle();
        RecyclerView rv = a.findViewById(R.id.rv_skill);
        click(rv.getChildAt(0).findViewById(R.id.im_edit_skill));
        Intent call = nextStarted(a);
        // The first row's edit button starts the call-skill editor with type 1.
        assertEquals(1, call.getIntExtra("type", 0));
        EditCallSkillActivity e = open(EditCallSkillActivity.class, call);
        assertEquals("电话聊天", text(e, R.id.tv_theme_title));
        RecyclerView prices = e.findViewById(R.id.rv_money_edit_call);
        // The fixed price choices; cell 4 is 15.
        assertEquals(List.of("1", "3", "5", "10", "15", "20"), texts(prices));
        click(prices.getChildAt(4));
        click(e.findViewById(R.id.tv_save_etskill));
        settle();
        assertEquals("技能保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("15", u.callSkill(1).money);

        // The last row is the add-skill row.
        click(rv.getChildAt(rv.getChildCount() - 1));
        EditSkillActivity add = open(EditSkillActivity.class, nextStarted(a));
        type(add, R.id.et_theme, "唱歌");
        type(add, R.id.et_price, "80");
        type(add, R.id.et_leave, "会唱很多歌");
        click(add.findViewById(R.id.tv_save_etskill));
        settle();
        assertEquals(1, u.skills.size());
        Store.Skill k = u.skills.get(0);
        assertEquals("唱歌|80|会唱很多歌", k.skillName + "|" + k.moneyLB + "|" + k.skillRemark);
        // After resume, rows 0 and 1 are the call skills priced per minute, and row 2 is the added
        // skill priced per order.
        c.pause().resume();
        settle();
        assertEquals("电话聊天|15约币/分钟", skills(a).get(0));
        assertEquals("· 唱歌|80约币/单|会唱很多歌", skills(a).get(2));

        click(rv.getChildAt(2).findViewById(R.id.im_edit_skill));
        EditSkillActivity edit = open(EditSkillActivity.class, nextStarted(a));
        assertEquals("唱歌", text(edit, R.id.et_theme));
        type(edit, R.id.et_price, "120");
        click(edit.findViewById(R.id.tv_save_etskill));
        settle();
        assertEquals("120", k.moneyLB);
        c.pause().resume();
        settle();
        assertEquals("· 唱歌|120约币/单|会唱很多歌", skills(a).get(2));

        // A long press asks for confirmation. After deleting, three rows remain: the two call
        // skills and the add row.
        rv.getChildAt(2).performLongClick();
        click(item("确定"));
        settle();
        assertEquals(0, u.skills.size());
        assertEquals("[]", user().getUserSkill());
        assertEquals(3, skills(a).size());
    }

    @Test
    public void theFirstPriceCanBeChosenWhenTheStoredOneIsNotListed() {
        Store.User u = newUser("secret1");
        synchronized (store) {
            // A stored price of 7 is not among the listed choices.
            u.callSkill(1).money = "7";
        }
        login(u);
        EditCallSkillActivity e = open(EditCallSkillActivity.class, new Intent().putExtra("type", 1));
        // Tapping the first choice counts as a choice even though no choice started selected, so
        // saving stores 1.
        click(((RecyclerView) e.findViewById(R.id.rv_money_edit_call)).getChildAt(0));
        click(e.findViewById(R.id.tv_save_etskill));
        settle();
        assertEquals("1", u.callSkill(1).money);
    }

    @Test
    public void aRecreatedMeScreenShowsOneProfile() {
        login();
        Bundle state = new Bundle();
        // Runs the screen through pause, stop and destroy, saving its state on the way, so the
        // next one is restored from that Bundle.
        Robolectric.buildActivity(MeDetialActivity.class).setup().pause().stop().saveInstanceState(state).destroy();
        MeDetialActivity a = Robolectric.buildActivity(MeDetialActivity.class).setup(state).get();
        settle();
        // Restoring from saved state must leave a single profile view in the container.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.fl_container)).getChildCount());
    }

    @Test
    public void skillNamesNeedTwoCharactersAndPricesLieFrom50To2000() {
        Store.User u = login();
        EditSkillActivity e = open(EditSkillActivity.class, new Intent().putExtra("skillId", -1));
        // Each row is theme, price and the expected toast. The prices 49 and 2001 lie one outside
        // the accepted range, and none of these rows saves a skill.
        String[][] cases = {{"", "80", "请输入技能主题"}, {"唱", "80", "技能名称至少两个字哦"}, {"唱歌", "", "请输入技能价格"},
                {"唱歌", "49", "金额至少为50约币"}, {"唱歌", "2001", "金额最多不能超过2000约币"}};
        for (String[] t : cases) {
            type(e, R.id.et_theme, t[0]);
            type(e, R.id.et_price, t[1]);
            click(e.findViewById(R.id.tv_save_etskill));
            assertEquals(t[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, u.skills.size());
        // The exact bounds 50 and 2000 are accepted, and the screen finishes after each save.
        for (String price : new String[]{"50", "2000"}) {
            e = open(EditSkillActivity.class, new Intent().putExtra("skillId", -1));
            type(e, R.id.et_theme, "唱歌");
            type(e, R.id.et_price, price);
            click(e.findViewById(R.id.tv_save_etskill));
            settle();
            assertTrue(e.isFinishing());
        }
        assertEquals("50", u.skills.get(0).moneyLB);
        assertEquals("2000", u.skills.get(1).moneyLB);
        // The local user's second skill carries the id the server gave it.
        assertEquals(u.skills.get(1).id, user().getUserSkill(1).getId());
    }

    @Test
    public void doNotDisturbFlipsOnTheServerAndItsLabel() {
        Store.User u = login();
        MeDetialActivity a = open(MeDetialActivity.class, null);
        // Each tap flips the server flag between "0" and "1" and relabels the row.
        click(a.findViewById(R.id.ll_disturb_me));
        settle();
        assertEquals("1", u.disturb);
        assertEquals("1", user().getDisturb());
        assertEquals("免打扰（开）", text(a, R.id.tv_disturb_me));
        click(a.findViewById(R.id.ll_disturb_me));
        settle();
        assertEquals("0", u.disturb);
        assertEquals("免打扰（关）", text(a, R.id.tv_disturb_me));
    }

    @Test
    public void settingsKeepGenderLocationRemindersAndFeedbackOpenTheirScreensAndLogOut() {
        Store.User u = login();
        MeDetialActivity me = open(MeDetialActivity.class, null);
        click(me.findViewById(R.id.iv_setting_me));
        SettingsActivity a = open(SettingsActivity.class, nextStarted(me));
        // Parallel arrays: clicking links[i] must start screens[i].
        int[] links = {R.id.tv_settings_user_info, R.id.tv_settings_gender, R.id.tv_settings_location, R.id.tv_settings_auth, R.id.tv_settings_password};
        Class<?>[] screens = {EditUserInfoListActivity.class, EditGenderActivity.class, SetDisplayLocationActivity.class, AuthenticationActivity.class, ResetPasswordActivity.class};
        for (int i = 0; i < links.length; i++) {
            click(a.findViewById(links[i]));
            assertEquals(screens[i].getName(), started(a));
        }

        // The edit screens are then opened directly with a null intent, while the settings screen
        // a stays live for the later steps.
        EditGenderActivity g = open(EditGenderActivity.class, null);
        click(g.findViewById(R.id.rl_female));
        assertEquals(View.VISIBLE, g.findViewById(R.id.im_female).getVisibility());
        click(g.findViewById(R.id.tv_sure));
        settle();
        assertTrue(g.isFinishing());
        assertEquals("2", u.gender);
        assertEquals("2", user().getGender());

        SetDisplayLocationActivity l = open(SetDisplayLocationActivity.class, null);
        click(l.findViewById(R.id.rl_not_display));
        settle();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The display-location choice has no public accessor on the Store user, so kept() reads
        // it.
        assertEquals("0", kept(u, "displayLocation"));

        // Reminders start on for a new account.
        assertEquals("开", text(a, R.id.tv_msg_remind_state));
        click(a.findViewById(R.id.rl_msg_remind));
        settle();
        assertEquals("已关闭消息提醒", ShadowToast.getTextOfLatestToast());
        assertEquals("关", text(a, R.id.tv_msg_remind_state));
        assertEquals("0", u.msgRemind);
        assertEquals("0", user().getMsgRemind());

        click(a.findViewById(R.id.tv_send_feedback));
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // Surrounding spaces are trimmed before sending, and the box is emptied after success.
        type(a, R.id.et_feedback, " 希望多些城市 ");
        click(a.findViewById(R.id.tv_send_feedback));
        settle();
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.et_feedback));
        // Feedback entries are pairs of guid and text.
        assertTrue(store.feedback.stream().anyMatch(f -> f[0].equals(u.guid) && f[1].equals("希望多些城市")));

        // Waits for the chat client's login so the logout below has a session to end.
        runUntil(() -> EMClient.getInstance().getCurrentUser() != null);
        // The token is saved first because logging out removes it from the server's token map.
        String token = u.token;
        click(a.findViewById(R.id.tv_logout));
        settle();
        assertFalse(store.usersByToken.containsKey(token));
        assertEquals(HeartbeatService.class.getName(), shadowOf(a.getApplication()).getNextStoppedService().getComponent().getClassName());
        runUntil(() -> EMClient.getInstance().getCurrentUser() == null);
        assertFalse(user().isHasLogIn());
        assertTrue(a.isFinishing());
        assertEquals(LogInActivity.class.getName(), started(a));
    }

    @Test
    public void personalDataChangesNicknameBirthdayAndCity() {
        Store.User u = login();
        ActivityController<EditUserInfoListActivity> c = Robolectric.buildActivity(EditUserInfoListActivity.class).setup();
        EditUserInfoListActivity a = c.get();
        assertEquals(u.nickName, text(a, R.id.tv_nickname));

        click(a.findViewById(R.id.rl_change_nickname));
        EditNickNameActivity n = open(EditNickNameActivity.class, nextStarted(a));
        type(n, R.id.et_edit_nickname, "约单小王");
        click(n.findViewById(R.id.tv_save_nickname));
        // This nickname is reported as taken, and the screen stays open.
        assertEquals("该昵称已被占用，请换一个再试！", ShadowToast.getTextOfLatestToast());
        type(n, R.id.et_edit_nickname, "小王");
        click(n.findViewById(R.id.tv_save_nickname));
        settle();
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(n.isFinishing());
        assertEquals("小王", u.nickName);
        // The list screen shows the new nickname again after resume.
        c.pause().resume();
        assertEquals("小王", text(a, R.id.tv_nickname));

        click(a.findViewById(R.id.rl_change_birthday));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May. It shows as 1990-5-6 without padding and
        // is stored as the millis of 1990-05-06.
        date.updateDate(1990, 4, 6);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        settle();
        assertEquals("出生日期修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1990-5-6", text(a, R.id.tv_birthday));
        assertEquals(Store.millis("1990-05-06"), u.birthday);

        click(a.findViewById(R.id.rl_change_city));
        CitySelectDialog city = (CitySelectDialog) ShadowDialog.getLatestDialog();
        CityBean.Province[] provinces = FileIOUtils.getProvince();
        // Starting at index 1, finds the first province with at least two cities, so city index 1
        // exists.
        int p = 1;
        while (provinces[p].getCitys().size() < 2) p++;
        ((WheelView) city.findViewById(R.id.wv_province)).setCurrentItem(p);
        ((WheelView) city.findViewById(R.id.wv_city)).setCurrentItem(1);
        // Dismissing the dialog saves the wheels' current selection.
        city.dismiss();
        settle();
        CityBean chosen = provinces[p].getCitys().get(1);
        assertEquals("所在地修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(chosen.getName(), text(a, R.id.tv_city));
        // The server keeps the city as its numeric id in string form.
        assertEquals(String.valueOf(chosen.getId()), u.city);
        assertEquals(u.city, user().getCity());

        // Going back returns RESULT_OK to the caller.
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    /** A field the server keeps to itself. */
    private static String kept(Store.User u, String field) {
        // Reads the named field by reflection; the return type is inferred from where the result
        // is used.
        return ReflectionHelpers.getField(u, field);
    }

    @Test
    public void authenticationUploadsBothIdSidesAndARecordedVideoThenPlaysIt() throws Exception {
        Store.User u = login();
        photoOnDevice("id.png");
        AuthenticationActivity a = open(AuthenticationActivity.class, null);
        // No video yet, so the play button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.iv_play_video).getVisibility());
        click(a.findViewById(R.id.iv_posi_id));
        // Each ID side opens a menu whose upload item starts the picker. The two uploads must land
        // in different server files.
        click(item("上传照片"));
        pick(a);
        click(a.findViewById(R.id.iv_oppo_id));
        click(item("上传照片"));
        pick(a);
        assertTrue(kept(u, "identityFront").startsWith(Store.FILES));
        assertTrue(kept(u, "identityOpposite").startsWith(Store.FILES));
        assertNotEquals(kept(u, "identityFront"), kept(u, "identityOpposite"));

        click(a.findViewById(R.id.iv_video_auth));
        // Without a video, the menu offers no play item.
        assertNull(item("播放"));
        click(item("录制"));
        ShadowActivity.IntentForResult rec = shadowOf(a).getNextStartedActivityForResult();
        // Registers a camera with the camera shadow so the recorder screen has one to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MediaRecorderActivity r = open(MediaRecorderActivity.class, rec.intent);
        click(r.findViewById(R.id.tv_record_start));
        assertEquals("完成", text(r, R.id.tv_record_start));
        // After 1100 ms the timer reads one second.
        run(1100);
        assertEquals("00:01", text(r, R.id.tv_record_time));
        click(r.findViewById(R.id.tv_record_start));
        assertTrue(r.isFinishing());
        // The recorder finishes with the result code the authentication screen expects and hands
        // back the video path.
        assertEquals(1380, shadowOf(r).getResultCode());
        String video = shadowOf(r).getResultIntent().getStringExtra("videoPath");
        // Gives the recorded file some bytes and a frame for the metadata retriever, so a cover
        // can be taken from it before both are uploaded.
        Files.write(new File(video).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaMetadataRetriever.addFrame(video, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(a).receiveResult(rec.intent, 1380, shadowOf(r).getResultIntent());
        settle();
        String stored = kept(u, "auditVideoPath");
        // The server's copy must equal the local file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(video).toPath()), store.files.get(stored));
        assertTrue(kept(u, "auditVideoCoverPath").startsWith(Store.FILES));

        AuthenticationActivity again = open(AuthenticationActivity.class, null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_play_video).getVisibility());
        // A second visit shows the play button and a white confirm label.
        assertEquals(Color.WHITE, ((TextView) again.findViewById(R.id.tv_ok_auth)).getCurrentTextColor());
        click(again.findViewById(R.id.iv_play_video));
        click(item("播放"));
        Intent play = nextStarted(again);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("videoPath").endsWith(stored));
        assertFalse(open(VideoPlayerActivity.class, play).isFinishing());
    }

    @Test
    public void aProfileIsSharedThroughEachPlatformOrToFreshNews() throws Exception {
        Store.User u = login();
        MeDetialActivity a = open(MeDetialActivity.class, null);
        // The first five grid cells are share targets in this order. Cell 5 shares to the in-app
        // news screen instead.
        String[] cells = {"微信", "朋友圈", "QQ好友", "QQZone", "新浪微博"};
        for (int i = 0; i < cells.length; i++) {
            click(a.findViewById(R.id.iv_share_me));
            ShareDialog d = (ShareDialog) ShadowDialog.getLatestDialog();
            GridView gv = d.findViewById(R.id.gv);
            assertEquals(cells[i], texts(gv.getChildAt(i)).get(0));
            // Clears earlier toasts, so the success toast checked below comes from this click.
            ShadowToast.reset();
            gv.performItemClick(gv.getChildAt(i), i, i);
            run(100);
            assertFalse(d.isShowing());
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        }
        click(a.findViewById(R.id.iv_share_me));
        GridView gv = ShadowDialog.getLatestDialog().findViewById(R.id.gv);
        assertEquals("分享到新鲜事", texts(gv.getChildAt(5)).get(0));
        gv.performItemClick(gv.getChildAt(5), 5, 5);
        Intent news = nextStarted(a);
        assertEquals(ShareToCircleFriendsActivity.class.getName(), news.getComponent().getClassName());
        // The share data travels to the news screen as a JSON string whose url ends with the
        // user's guid.
        String mine = new JSONObject(news.getStringExtra("shareBean")).getString("url");
        assertTrue(mine.endsWith("/" + u.guid));

        Store.User other = newUser("pw");
        // Sets the profile screen's guide flag in preferences before that screen opens.
        new PreferencesHelper(a, "TB_DOUQU_CONFIG").setBooleanValue("TB_GUIDE_USER_DETIAL", true);
        UserDetialInfoActivity p = open(UserDetialInfoActivity.class, new Intent().putExtra("guid", other.guid));
        click(p.findViewById(R.id.share));
        gv = ShadowDialog.getLatestDialog().findViewById(R.id.gv);
        gv.performItemClick(gv.getChildAt(5), 5, 5);
        String theirs = new JSONObject(nextStarted(p).getStringExtra("shareBean")).getString("url");
        // Another user's share URL differs from one's own only in the guid.
        assertEquals(mine.replace(u.guid, other.guid), theirs);
    }
}
