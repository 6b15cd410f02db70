/*
 * Tests chat between the logged-in app user and other accounts, with the other side driven over
 * HTTP. chatFrom posts a message into the server's relay as another account's app would, and poll
 * reads what the relay holds for an account, so messages the app sends can be checked. chatLogin
 * logs in a new user and waits until the chat client reports that user as current, which each test
 * needs before messages can flow. The tests cover preset and typed messages, notifications while
 * in the background, and the message tab's conversations and order messages.
 */
package com.raltavik.app.order;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.ui.activity.ContactsActivity;
import com.raltavik.app.ui.activity.InvitationListActivity;
import com.raltavik.app.ui.activity.MenuActivity;
import com.raltavik.app.ui.activity.OrderMessageActivity;
import com.raltavik.app.ui.activity.UserDetialInfoActivity;
import com.raltavik.app.ui.dialog.ChatDesignMessageDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat with another user through the Hyphenate stand-in and the relay, and the message tab (issue 9). */
public class ChatTest extends OrderBase {

    /** The other user's app sends a chat message (as the Hyphenate stand-in does through the relay). */
    static void chatFrom(Store.User from, Store.User to, String text) {
        // Relay accounts are the user guid behind a fixed prefix. The JSON is built by
        // concatenation, so text must hold no quotes or backslashes. msgId takes System.nanoTime
        // for a fresh id on each call, and ext carries the sender's nickname.
        http("relay/send", "{\"from\":\"easemob:" + from.guid + "\",\"to\":\"easemob:" + to.guid + "\",\"type\":\"chat\",\"data\":"
                + "{\"msgId\":\"" + System.nanoTime() + "\",\"msgTime\":" + System.currentTimeMillis() + ",\"text\":\"" + text
                + "\",\"ext\":{\"nickName\":\"" + from.nickName + "\",\"avatar\":\"\"}}}", "application/json");
    }

    /** What the other user's app receives from the relay. */
    static String poll(Store.User u) {
        try {
            // %3A is the encoded colon of the account prefix; IOException is wrapped so poll can
            // run inside until lambdas.
            try (java.io.InputStream in = new java.net.URL(stubserver.StubServer.shared().base() + "/relay/poll?account=easemob%3A" + u.guid).openStream()) {
                return new String(in.readAllBytes(), "UTF-8");
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    static Store.User chatLogin() {
        Store.User me = login(newUser("pw"));
        // The chat side logs in asynchronously, so this waits for the client's current user to be
        // the new guid.
        until(() -> me.guid.equals(EMClient.getInstance().getCurrentUser()));
        return me;
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void designMessageAndTextReachTheOtherUserAndTheAnswerShows() {
        Store.User me = chatLogin();
        Store.User friend = other("小红");
        UserDetialInfoActivity profile = Robolectric.buildActivity(UserDetialInfoActivity.class,
                new Intent().putExtra("guid", friend.guid)).setup().get();
        click(untilShown(() -> content(profile), "发信息给Ta"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, nextStarted(profile)).setup().get();
        // The chat title and skill line come from the friend's record.
        assertEquals("小红", ((TextView) chat.findViewById(R.id.tv_title_chat)).getText().toString());
        assertEquals("小红的聊天技能：5约币/单", ((TextView) chat.findViewById(R.id.tv_design_chat)).getText().toString());

        click(chat.findViewById(R.id.tv_design_entry_chat));
        until(() -> dialogView() != null);
        run(100);
        // The preset's text is read before the click that sends it.
        String preset = ((TextView) dialogView().findViewById(R.id.tv1)).getText().toString().trim();
        ChatDesignMessageDialog design = (ChatDesignMessageDialog) ShadowDialog.getLatestDialog();
        click(dialogView().findViewById(R.id.tv1));
        // The same dialog is shown again so a second preset, tv2, can be sent.
        design.show();
        run(100);
        String again = ((TextView) design.findViewById(R.id.tv2)).getText().toString().trim();
        click(design.findViewById(R.id.tv2));
        ((EditText) chat.findViewById(R.id.et_chat)).setText("在吗");
        click(chat.findViewById(R.id.tv_send_chat));
        StringBuilder received = new StringBuilder();
        // Poll results are accumulated, since the typed message may arrive in a later poll than
        // the presets.
        until(() -> received.append(poll(friend)).toString().contains("在吗"));
        assertTrue(received.toString().contains("\"text\":\"" + preset + "\""));
        assertTrue(received.toString().contains("\"text\":\"" + again + "\""));
        assertTrue(received.toString().contains("\"nickName\":\"" + me.nickName + "\""));

        chatFrom(friend, me, "你好呀");
        // The friend's reply appears in the chat, and the sent preset stays visible.
        until(() -> find(content(chat), "你好呀") != null);
        assertNotNull(find(content(chat), preset));
    }

    /** In the background each message notifies, and each notification opens the chat with its own sender. */
    @Test
    public void messageInTheBackgroundNotifies() {
        Store.User me = chatLogin();
        Store.User a = other("甲");
        Store.User b = other("乙");
        Context app = DouQuApplication.getAppInstance();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // The app's only listed process is marked as background, so incoming messages take the
        // notification path.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        chatFrom(a, me, "第一条");
        chatFrom(b, me, "第二条");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> opens = new HashSet<>();
        // Each pass adds every notification as "title:text:guid" to a set. The set drops repeats
        // across passes, and waiting stops at two distinct entries.
        until(() -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                Intent intent = shadowOf(n.contentIntent).getSavedIntent();
                opens.add(n.extras.getString(Notification.EXTRA_TITLE) + ":" + n.extras.getString(Notification.EXTRA_TEXT) + ":" + intent.getStringExtra("guid"));
            }
            return opens.size() >= 2;
        });
        // Each notification opens the chat with its own sender's guid, e.g. 甲:第一条:<a's guid>.
        assertEquals(new HashSet<>(java.util.Arrays.asList("甲:第一条:" + a.guid, "乙:第二条:" + b.guid)), opens);
    }

    @Test
    public void messageTabShowsConversationsAndOrderMessages() {
        Store.User me = chatLogin();
        Store.User friend = other("小明");
        // Two applications to the user's skills produce two order messages; the first id is
        // checked later against the older message.
        String first = apply(friend, skill(me, "聊天", 20));
        apply(friend, skill(me, "唱歌", 30));
        chatFrom(friend, me, "约吗");
        until(() -> !EMClient.getInstance().chatManager().getAllConversations().isEmpty());

        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity menu = controller.get();
        run(1000);
        click(menu.findViewById(R.id.radio_message));
        until(() -> find(content(menu), "约吗") != null);
        View conversation = OrderTest.row(find(content(menu), "约吗"));
        assertTrue(texts(conversation).contains("小明"));
        TextView unread = menu.findViewById(R.id.tv_unread_order_msg);
        // The unread order count equals the two applications.
        assertEquals("2", unread.getText().toString());

        click(menu.findViewById(R.id.rl_order_msg));
        OrderMessageActivity messages = Robolectric.buildActivity(OrderMessageActivity.class, nextStarted(menu)).setup().get();
        run(200);
        android.support.v7.widget.RecyclerView rv = messages.findViewById(R.id.rv_order_msg);
        // The later application is row 0, and the first is row 1.
        assertEquals("小明申请了您的唱歌技能", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_content_order_msg)).getText().toString());
        assertEquals("小明申请了您的聊天技能", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_content_order_msg)).getText().toString());
        click(rv.getChildAt(1));
        Intent order = nextStarted(messages);
        assertEquals(InvitationListActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(first, order.getStringExtra("orderId"));

        // Pausing and resuming the menu after viewing the order messages hides the unread badge.
        controller.pause().resume();
        run(100);
        assertFalse(unread.isShown());
        click(OrderTest.row(untilShown(() -> content(menu), "约吗")));
        Intent chat = nextStarted(menu);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend.guid, chat.getStringExtra("guid"));
        // The conversation row opens ChatActivity with the friend's guid and nickname.
        assertEquals("小明", chat.getStringExtra("nickName"));
        click(menu.findViewById(R.id.rl_contacts_msg));
        assertEquals(ContactsActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
    }
}
