package com.raltavik.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavik.app.config.AppConfig;
import com.raltavik.app.config.URL;
import com.raltavik.app.ui.model.UserInfo;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;

import org.junit.runner.RunWith;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Base of the screen tests: the stub backend (StubRunner) and running the main looper beside real network time. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    private static int phones;

    /** The config the splash fetches, as it sets it, so that screens started directly find the server. */
    @Before
    public void config() throws Exception {
        try (java.io.InputStream in = new java.net.URL(URL.IP_CONFIG).openStream()) {
            AppConfig.setConfig(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
        URL.getInstance().resetHost();
    }

    /** The chat session of one test ends with it (the Hyphenate stand-in keeps one login per process). */
    @After
    public void chatLogout() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        EMClient.getInstance().logout(true, new EMCallBack() {
            public void onSuccess() {
                done.countDown();
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }

    /** Runs the main looper for the given time, in real time so that requests to the stub server come back. */
    protected static void run(long millis) {
        for (long t = 0; t < millis; t += 20) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static void runUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** A new account on the stub server, with an 11-digit phone of its own. */
    protected static Store.User newUser(String password) {
        synchronized (StubServer.shared().store) {
            return StubServer.shared().store.addUser(String.format("139%08d", ++phones + (int) (System.nanoTime() % 1000) * 10000), password, "用户" + phones);
        }
    }

    /** A tap, then the main looper runs (ButterKnife's click listeners take one tap a frame). */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /** The texts shown under root, in order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (!root.isShown()) return out;
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** The shown TextView under root with exactly this text, or null. */
    protected static View find(View root, String text) {
        if (root == null) return null;
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    protected static UserInfo user() {
        return UserInfo.getInstance();
    }
}
