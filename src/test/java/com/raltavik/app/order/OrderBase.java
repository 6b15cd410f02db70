package com.raltavik.app.order;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.raltavik.app.AppTest;
import com.raltavik.app.ui.model.LogInUserInfo;

import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/** Users, their skills and orders on the stub server, and what a screen shows (issue 9). */
abstract class OrderBase extends AppTest {

    /** The home tab swings its search icon without end: frames run only as the clock moves (run), not on idle. */
    @Before
    public void frames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Runs the looper (frames included) until the condition holds, at most 10 s. */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) run(40);
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static Store store() {
        return StubServer.shared().store;
    }

    /** Logs the user in as the app does with a login reply. */
    static Store.User login(Store.User u) {
        synchronized (store()) {
            u.isFirst = "3";
        }
        String reply = post("login", "phone=" + u.phone + "&password=pw");
        user().setUserInfo(new Gson().fromJson(new Gson().fromJson(reply, com.google.gson.JsonObject.class).get("data"), LogInUserInfo.class));
        return u;
    }

    static Store.Skill skill(Store.User u, String name, int price) {
        synchronized (store()) {
            Store.Skill k = new Store.Skill();
            k.id = String.valueOf(store().nextId());
            k.guid = u.guid;
            k.skillName = name;
            k.skillRemark = name + "说明";
            k.money = k.moneyLB = String.valueOf(price);
            k.isApplyed = "0";
            u.skills.add(k);
            return k;
        }
    }

    /** A request of another user's app to the server, as a form; answers the reply text. */
    static String post(String path, String form) {
        return http(path, form, "application/x-www-form-urlencoded");
    }

    static String http(String path, String body, String type) {
        try {
            HttpURLConnection c = (HttpURLConnection) new java.net.URL(StubServer.shared().base() + "/" + path).openConnection();
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", type);
                try (OutputStream o = c.getOutputStream()) {
                    o.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The user applies for the skill (as their app does); answers the order's id. */
    static String apply(Store.User applicant, Store.Skill k) {
        ok(post("chatOrder/apply", "token=" + applicant.token + "&providerGuid=" + k.guid + "&skillId=" + k.id));
        return orderId(applicant, "1");
    }

    /** The owner accepts and the applicant pays from the wallet: the order is under way. */
    static String underWay(Store.User applicant, Store.User owner, Store.Skill k) {
        String id = apply(applicant, k);
        ok(post("chatOrder/accept", "token=" + owner.token + "&orderId=" + id));
        ok(post("chatOrder/pay", "token=" + applicant.token + "&orderId=" + id + "&payType=3"));
        return id;
    }

    /** Another user, signed in on the server, with a balance. */
    static Store.User other(String name) {
        Store.User u = newUser("pw");
        synchronized (store()) {
            u.nickName = name;
            u.currentBalanceLB = "500";
            store().newToken(u);
        }
        return u;
    }

    static View content(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The id of the newest order in the user's list of the type ("1" applied, "2" for my skills). */
    static String orderId(Store.User u, String type) {
        Matcher m = Pattern.compile("\"orderId\":\"(\\d+)\"").matcher(post("chatOrder/myTasks", "token=" + u.token + "&type=" + type + "&start=0"));
        assertTrue(m.find());
        return m.group(1);
    }

    static String ok(String reply) {
        assertTrue(reply, reply.contains("\"code\":0"));
        return reply;
    }

    /** The newest dialog on show other than the loading one. */
    static View dialogView() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && !(d instanceof android.app.ProgressDialog)) return d.getWindow().getDecorView();
        }
        return null;
    }

    /** The view with the id that is on show (the order tab's three lists have the same ids). */
    static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * Runs until the text is on show under root, then a frame more, so that a new window is attached before a tap
     * (ButterKnife re-enables taps by a post that a never-attached view drops); fails with what is shown.
     */
    static View untilShown(java.util.function.Supplier<View> root, String text) {
        for (int i = 0; i < 250 && (root.get() == null || find(root.get(), text) == null); i++) run(40);
        assertTrue(text + " not in " + (root.get() == null ? null : texts(root.get())), root.get() != null && find(root.get(), text) != null);
        run(100);
        return find(root.get(), text);
    }
}
