/*
 * Drives the account screens under Robolectric against the shared stub server, then checks both
 * the app's stored user and the server's Store. The private helpers type into fields, read them
 * and wait. login builds a LogInActivity and presses its button. settle waits until no
 * ProgressDialog is showing. loggedIn calls the login service directly and stores the reply as the
 * screen would. Tests rely on AppTest's newUser, user(), click, runUntil and nextStarted, and a
 * test that checks a request's outcome calls settle first so the loading box has closed before it
 * asserts.
 */
package com.raltavik.app.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.http.YunDanUrlService;
import com.raltavik.app.AppTest;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DouQuDbHelper;
import com.raltavik.app.ui.activity.ForgetPasswordActivity;
import com.raltavik.app.ui.activity.LogInActivity;
import com.raltavik.app.ui.activity.MenuActivity;
import com.raltavik.app.ui.activity.RegisterActivity;
import com.raltavik.app.ui.activity.RegisterProtocolActivity;
import com.raltavik.app.ui.activity.ResetPasswordActivity;
import com.raltavik.app.ui.activity.SettingsActivity;
import com.raltavik.app.ui.dialog.CitySelectDialog;
import com.raltavik.app.ui.model.HistoryLoginUser;
import com.raltavik.app.ui.model.LogInUserInfo;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, forgotten and changed password, log out (account issue). */
public class AccountTest extends AppTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reads any TextView-derived view, including EditText, as a plain String so it can be compared
     * with assertEquals.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs until no loading box of a request is showing. */
    private static void settle() {
        // noneMatch is also true when no dialog was ever shown, so settle returns at once if a
        // screen has not yet put up its loading box; it only waits for boxes already showing.
        runUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    private static String target(Intent intent) {
        // A null intent gives null, so assertNull(nextStarted(a)) and assertEquals on a class name
        // both read naturally; a non-null intent must name an explicit component or getComponent()
        // is null.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static LogInActivity login(String phone, String password) {
        // Each call builds a fresh screen, so two logins in one test run on separate LogInActivity
        // instances.
        LogInActivity a = Robolectric.buildActivity(LogInActivity.class).setup().get();
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_password, password);
        // Only presses the button; callers that need the reply call settle afterwards.
        click(a.findViewById(R.id.btn_login));
        return a;
    }

    /** Logged in as the app does after a login. */
    private static void loggedIn(Store.User u, String password) {
        // Blocks on the first emission of the login call and takes its data, the same reply
        // LogInActivity receives; the last four arguments are passed as they stand.
        LogInUserInfo reply = YunDanUrlService.SERVICE.login(u.phone, password, "", "", "", "2").toBlocking().first().getData();
        // The password is stored alongside the user info, which is what the reset-password test
        // later compares the typed old password against.
        user().setPassword(password);
        user().setUserInfo(reply);
    }

    @Test
    public void logInStoresTheUserAndItsHistoryAndOpensTheMenu() throws Exception {
        Store.User u = newUser("secret1");
        LogInActivity a = login(u.phone, "secret1");
        settle();
        assertEquals(MenuActivity.class.getName(), target(nextStarted(a)));
        assertTrue(user().isHasLogIn());
        assertEquals(u.token, user().getToken());
        // The history table is read straight from the app's database, keyed by phone; rows.get(0)
        // throws if the login saved no history row.
        List<HistoryLoginUser> rows = DouQuDbHelper.getInstance(DouQuApplication.getAppInstance())
                .getObjectDao(HistoryLoginUser.class).queryForEq("phone", u.phone);
        // The history row keeps the phone but its password column stays null.
        assertNull(rows.get(0).getPassword());
    }

    @Test
    public void theServerRefusesAWrongPassword() {
        Store.User u = newUser("secret1");
        LogInActivity a = login(u.phone, "secret2");
        settle();
        // A wrong password gives the same toast as an empty field, so the test also checks that no
        // screen opened and that the server issued no token.
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));
        assertNull(u.token);
    }

    @Test
    public void anEmptyFieldShowsThePromptWithoutAsking() {
        Store.User u = newUser("secret1");
        // No settle here: the check on the empty password runs on the click itself.
        LogInActivity a = login(u.phone, "");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // With no dialog ever shown, no request was sent to the server.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void aPhoneThatLoggedInBeforeShowsItsAvatarButNotItsPassword() {
        Store.User u = newUser("secret1");
        loggedIn(u, "secret1");
        // Clearing the remembered phone makes the screen open with empty fields, so the avatar can
        // only come from the history row found by typing the phone.
        user().setPhone("");
        LogInActivity a = Robolectric.buildActivity(LogInActivity.class).setup().get();
        assertEquals("", text(a, R.id.et_password));
        type(a, R.id.et_phone, u.phone);
        // Typing a known phone shows its avatar, but the password field stays empty because
        // history holds no password.
        assertEquals("", text(a, R.id.et_password));
        assertEquals(View.VISIBLE, a.findViewById(R.id.im_avatar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.im_default_avatar).getVisibility());
    }

    @Test
    public void theLoginGateSendsALoggedOutUserToTheLoginScreen() {
        user().setHasLogIn(false);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity is enough: hasLogIn only reads the stored login flag, shows the toast
        // and starts the login screen from the given activity.
        assertFalse(LogInActivity.hasLogIn(a));
        assertEquals("请您先登录~", ShadowToast.getTextOfLatestToast());
        assertEquals(LogInActivity.class.getName(), target(nextStarted(a)));
    }

    /** Step 1 of the register screen with the phone typed and checked. */
    private RegisterActivity registerStep1(String phone) {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        click(login.findViewById(R.id.btn_register));
        // The register screen is built from the intent the login screen started, so it gets
        // whatever extras that intent carries.
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, nextStarted(login)).setup().get();
        type(r, R.id.et_register_phone, phone);
        // Typing the phone starts a check with the server, whose prompt
        // registerRefusesARegisteredPhone reads, so this waits for it to finish.
        settle();
        return r;
    }

    private static String getCaptcha(RegisterActivity r) {
        click(r.findViewById(R.id.tv_get_code));
        settle();
        // The countdown text on the button shows the captcha request succeeded.
        assertTrue(text(r, R.id.tv_get_code).endsWith("s后重新获取"));
        // Reads the screen's rgtCode field directly rather than a message, so the test can type
        // the right code.
        return r.rgtCode;
    }

    private static void passwords(RegisterActivity r, String code, String pwd, String confirm) {
        type(r, R.id.et_register_code, code);
        type(r, R.id.et_register_psw, pwd);
        type(r, R.id.et_confirm_psw, confirm);
        click(r.findViewById(R.id.tv_next));
    }

    @Test
    public void registerTakesTheProfileSignsUpAndLogsIn() throws Exception {
        // Builds an 11-digit phone from "137" and the last eight digits of nanoTime, zero-padded;
        // for example nanoTime 123456789012 gives 56789012 and "13756789012". Each test uses a
        // different prefix so their phones differ in the shared store.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
        RegisterActivity r = registerStep1(phone);
        click(r.findViewById(R.id.tv_protocol));
        // The protocol link opens its own screen and leaves the register screen in place.
        assertEquals(RegisterProtocolActivity.class.getName(), target(nextStarted(r)));
        passwords(r, getCaptcha(r), "abc123", "abc123");
        // A correct captcha and matching passwords move the same screen on to its profile step,
        // shown by the title.
        assertEquals("完善资料", text(r, R.id.tv_register_title));

        // A 20×20 PNG in external storage is the single image the picker lists, at grid position
        // 0.
        File photo = new File(Environment.getExternalStorageDirectory(), "me.png");
        try (FileOutputStream o = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        click(r.findViewById(R.id.rl_upload_avatar));
        ShadowActivity.IntentForResult pick = shadowOf(r).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), target(pick.intent));
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        // Finds the grid as the second child of the picker content's first child, so it depends on
        // the picker's layout.
        GridView grid = (GridView) ((android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        grid.performItemClick(null, 0, 0);
        // Hands the picker's result code and intent back to the register screen as a real result
        // would arrive.
        shadowOf(r).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Drains the intent the register screen started after receiving the picture, so the later
        // nextStarted(r) sees the menu launch.
        nextStarted(r);

        type(r, R.id.et_nickname, "小明");
        click(r.findViewById(R.id.tv_girl));
        click(r.findViewById(R.id.rl_select_date));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based: (2000, 2, 5) is 5 March 2000, shown as
        // "2000.3.5" and stored on the server as 2000-03-05.
        date.updateDate(2000, 2, 5);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2000.3.5", text(r, R.id.tv_birthday));
        click(r.findViewById(R.id.rl_location_rgt));
        CitySelectDialog city = (CitySelectDialog) ShadowDialog.getLatestDialog();
        // The city dialog is dismissed without a choice, yet the server later holds a non-empty
        // city.
        city.dismiss();
        String upload = user().getUploadResourseHost();
        // Port 1 on loopback refuses connections, so the first attempt fails with the
        // upload-failure toast; resetHost must follow each host change or URL keeps the old host.
        user().setUploadResourseHost("http://127.0.0.1:1/");
        URL.getInstance().resetHost();
        click(r.findViewById(R.id.btn_ok_register));
        runUntil(() -> "上传失败：网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // Restoring the host and resetting again lets the second press upload the avatar and sign
        // up.
        user().setUploadResourseHost(upload);
        URL.getInstance().resetHost();
        click(r.findViewById(R.id.btn_ok_register));
        runUntil(r::isFinishing);
        assertEquals(MenuActivity.class.getName(), target(nextStarted(r)));

        // Reads the user the server created for this phone, to check each profile field that was
        // sent.
        Store.User u = StubServer.shared().store.usersByPhone.get(phone);
        assertEquals("小明", u.nickName);
        assertEquals("2", u.gender);
        assertTrue(u.avatar.length() > 0);
        assertEquals(Store.millis("2000-03-05"), u.birthday);
        assertFalse(u.city.isEmpty());
        assertTrue(user().isHasLogIn());
        // After registering, the app keeps the typed password and the server's token as if logged
        // in.
        assertEquals("abc123", user().getPassword());
        assertEquals(u.token, user().getToken());
    }

    @Test
    public void registerRefusesAWrongCaptcha() {
        RegisterActivity r = registerStep1("136" + String.format("%08d", System.nanoTime() % 100000000));
        String code = getCaptcha(r);
        // Picks a code that surely differs from the real one: "1111" if the captcha happens to be
        // "0000", otherwise "0000".
        passwords(r, code.equals("0000") ? "1111" : "0000", "abc123", "abc123");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code keeps the screen on its first step, shown by the title.
        assertEquals("注册", text(r, R.id.tv_register_title));
    }

    @Test
    public void aCaptchaThatCannotBeSentSaysSo() {
        RegisterActivity r = registerStep1("134" + String.format("%08d", System.nanoTime() % 100000000));
        // Pointing the app host at the refused loopback port makes the captcha request fail with
        // the network-failure toast.
        user().setAppHost("http://127.0.0.1:1/");
        URL.getInstance().resetHost();
        click(r.findViewById(R.id.tv_get_code));
        settle();
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerRefusesDifferentPasswords() {
        RegisterActivity r = registerStep1("135" + String.format("%08d", System.nanoTime() % 100000000));
        passwords(r, getCaptcha(r), "abc123", "abc124");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("注册", text(r, R.id.tv_register_title));
    }

    @Test
    public void registerRefusesARegisteredPhone() {
        Store.User u = newUser("secret1");
        RegisterActivity r = registerStep1(u.phone);
        // The prompt text is compared exactly as the screen builds it, including its trailing
        // digits.
        assertEquals("该手机号已注册103", text(r, R.id.tv_prompt));
        click(r.findViewById(R.id.tv_get_code));
        // For a registered phone the captcha button answers with a toast instead of sending a
        // request.
        assertEquals("该号码已注册", ShadowToast.getTextOfLatestToast());
    }

    /** The captcha the server sends by SMS to the phone: asked for once more, as the SMS stand-in. */
    private static String smsCaptcha(String phone) throws Exception {
        // Posts a JSON body with the phone to the server's forget-password captcha endpoint, the
        // same endpoint the screen called.
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(StubServer.shared().base() + "/sendForgetPwdCaptcha").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) {
            o.write(("{\"phone\":\"" + phone + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The stub server's reply carries the captcha under data.captcha, which the test then
        // types as the SMS code.
        return new org.json.JSONObject(reply).getJSONObject("data").getString("captcha");
    }

    @Test
    public void forgottenPasswordIsReplacedWithTheCaptcha() throws Exception {
        Store.User u = newUser("secret1");
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        click(login.findViewById(R.id.tv_forget));
        ForgetPasswordActivity f = Robolectric.buildActivity(ForgetPasswordActivity.class, nextStarted(login)).setup().get();
        type(f, R.id.et_phone, u.phone);
        click(f.findViewById(R.id.tv_send_msg_code));
        settle();
        assertTrue(text(f, R.id.tv_send_msg_code).endsWith("秒后重新获取"));
        // The send button stays disabled while its countdown runs.
        assertFalse(f.findViewById(R.id.tv_send_msg_code).isEnabled());
        type(f, R.id.et_check_code, smsCaptcha(u.phone));
        type(f, R.id.et_new_password, "newpw1");
        type(f, R.id.et_confirm_password, "newpw1");
        click(f.findViewById(R.id.btn_save));
        settle();
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(f.isFinishing());

        // The old password is tried first: the server gives no token, so the user's token stays
        // null.
        login(u.phone, "secret1");
        settle();
        assertNull(u.token);
        // The new password then logs in and opens the menu.
        LogInActivity again = login(u.phone, "newpw1");
        settle();
        assertEquals(MenuActivity.class.getName(), target(nextStarted(again)));
    }

    @Test
    public void changedPasswordLeadsToANewLogin() {
        Store.User u = newUser("secret1");
        loggedIn(u, "secret1");
        ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(a, R.id.et_old_psw, "secret9");
        type(a, R.id.et_new_psw, "newpw1");
        type(a, R.id.et_confirm_new, "newpw1");
        click(a.findViewById(R.id.btn_confirm_reset));
        // The prompt is asserted without settle, so the wrong old password is caught on the screen
        // by comparing it with the password loggedIn stored.
        assertEquals("旧密码错误", text(a, R.id.tv_reset_prompt));
        type(a, R.id.et_old_psw, "secret1");
        click(a.findViewById(R.id.btn_confirm_reset));
        settle();
        assertEquals("密码修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
        Intent next = nextStarted(a);
        assertEquals(LogInActivity.class.getName(), target(next));
        // The login screen is built from the intent the reset screen started, and only the
        // password is typed into it.
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class, next).setup().get();
        type(login, R.id.et_password, "newpw1");
        click(login.findViewById(R.id.btn_login));
        settle();
        assertEquals(MenuActivity.class.getName(), target(nextStarted(login)));
    }

    @Test
    public void logOutEndsTheTokenAndForgetsTheLogin() {
        Store.User u = newUser("secret1");
        loggedIn(u, "secret1");
        String token = u.token;
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(s.findViewById(R.id.tv_logout));
        settle();
        assertNull(u.token);
        // Logging out removes the token from the server's token map as well as clearing it on the
        // user.
        assertFalse(StubServer.shared().store.usersByToken.containsKey(token));
        assertFalse(user().isHasLogIn());
        assertFalse(user().getRemindAccount());
        assertEquals(LogInActivity.class.getName(), target(nextStarted(s)));
    }
}
