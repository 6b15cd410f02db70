/*
 * Robolectric tests of the launch path: the splash fetches the server config, then after a delay
 * starts the guide on a first launch, or logs in with a remembered account and goes to the menu;
 * the guide and welcome pages lead to the menu. Static settings such as `AppConfig.version`, the
 * app host and `URL.IP_CONFIG` are reset or restored by each test that needs a known start. The
 * timings checked are 2.5 to 3.2 s after the config arrives, and 5.2 to 5.9 s when the config
 * server does not answer.
 */
package com.raltavik.app.ui;

import android.content.Intent;
import android.view.View;

import com.raltavik.app.AppTest;
import com.raltavik.app.R;
import com.raltavik.app.config.AppConfig;
import com.raltavik.app.config.URL;
import com.raltavik.app.ui.activity.MainActivity;
import com.raltavik.app.ui.activity.MenuActivity;
import com.raltavik.app.ui.activity.StartActivity;
import com.raltavik.app.ui.activity.WelcomeActivity;
import com.raltavik.app.ui.activity.guide.GuideMainPageActivity;
import com.raltavik.app.utils.PreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The splash, the guide and the welcome pages (start issue). */
public class StartTest extends AppTest {

    /**
     * Null when nothing was started, so a test can assert that no screen followed.
     */
    private static String target(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchFetchesConfigThenGuideLeadsToMenu() {
        // Clearing the version and both hosts makes the splash fetch the config anew; `runUntil`
        // waits until that fetch sets the version.
        AppConfig.version = null;
        URL.getInstance().resetHost();
        user().setAppHost("");
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        runUntil(() -> AppConfig.version != null);
        // The fetched config makes the stub server's base address, with a trailing "/", the app
        // host.
        assertEquals(StubRunnerBase() + "/", URL.getInstance().APP_HOST());
        // Nothing starts 2.5 s after the config arrives, but the guide has started by 3.2 s.
        run(2500);
        assertNull(nextStarted(splash));
        run(700);
        assertEquals(GuideMainPageActivity.class.getName(), target(nextStarted(splash)));

        GuideMainPageActivity guide = Robolectric.buildActivity(GuideMainPageActivity.class).setup().get();
        View b = guide.findViewById(R.id.tv_b);
        // The second guide button stays hidden until the first is tapped; the third leads to the
        // menu and finishes the guide.
        assertEquals(View.GONE, b.getVisibility());
        click(guide.findViewById(R.id.tv_a));
        assertEquals(View.VISIBLE, b.getVisibility());
        click(b);
        click(guide.findViewById(R.id.tv_c));
        assertEquals(MenuActivity.class.getName(), target(nextStarted(guide)));
        assertTrue(guide.isFinishing());
    }

    private static String StubRunnerBase() {
        return StubServer.shared().base();
    }

    /**
     * The two preference flags mark the app as opened and the guide as seen; the empty token with
     * a remembered phone and password makes the splash log in, as the two tests below show.
     * Returns whatever the splash has started after 4 s.
     */
    private Intent laterLaunch(Store.User account, String password) {
        PreferencesHelper config = new PreferencesHelper(org.robolectric.RuntimeEnvironment.getApplication(), "TB_DOUQU_CONFIG");
        config.setBooleanValue("HAS_OPENED", true);
        config.setBooleanValue("TB_GUIDE_MAIN", true);
        user().setToken("");
        user().setPhone(account.phone);
        user().setPassword(password);
        user().setRemindAccount(true);
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        run(4000);
        return nextStarted(c.get());
    }

    @Test
    public void laterLaunchLogsInWithTheRememberedAccount() {
        Store.User account = newUser("secret1");
        assertEquals(MenuActivity.class.getName(), target(laterLaunch(account, "secret1")));
        // The app keeps the token the server issued for this account.
        assertEquals(account.token, user().getToken());
    }

    @Test
    public void laterLaunchWithAWrongPasswordShowsTheServerMessageAndMovesOn() {
        Store.User account = newUser("secret1");
        // A wrong password still leads to the menu, shows the server's message as a toast, and
        // leaves the account without a token.
        assertEquals(MenuActivity.class.getName(), target(laterLaunch(account, "wrong1")));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(account.token);
    }

    @Test
    public void splashLeavesAfterFiveAndAHalfSecondsWhenTheConfigServerDoesNotAnswer() {
        String config = URL.IP_CONFIG;
        // Nothing answers on port 1 of localhost; the static field is restored in `finally` so
        // that later tests reach the stub server.
        URL.IP_CONFIG = "http://127.0.0.1:1/resource/Config/ServerInfo_1.0.0";
        try {
            AppConfig.version = null;
            StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
            // Nothing starts by 5.2 s and something has started by 5.9 s, while the version stays
            // unset.
            run(5200);
            assertNull(nextStarted(splash));
            run(700);
            assertTrue(nextStarted(splash) != null);
            assertNull(AppConfig.version);
        } finally {
            URL.IP_CONFIG = config;
        }
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() {
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        // After back and destroy, no delayed start may fire within the 6 s that follow.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        run(6000);
        assertNull(nextStarted(c.get()));
    }

    @Test
    public void welcomePagesLeadToMenuAndMainActivityOpens() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = ((com.raltavik.app.ui.widghts.SlidingPlayView.AbSlidingPlayView)
                welcome.findViewById(R.id.mAbSlidingPlayView)).getViewPager();
        // The welcome pager has four pages; the button on the last one, index 3, leads to the
        // menu.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        run(100);
        View goMain = welcome.findViewById(R.id.goto_main);
        goMain.performClick();
        assertEquals(MenuActivity.class.getName(), target(nextStarted(welcome)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.tv_goto) != null);
    }
}
