/*
 * Runs the news feed screens end to end under Robolectric against a shared stub HTTP server. Each
 * test seeds posts, likes or comments through api() as some account, logs the app's user in with
 * login(), and opens the real activities and fragments. It then checks both what the views show
 * and what the server stores, read back through posts() and cover(). Helpers walk the view tree by
 * visible text (visibleTexts, row, byText, find), tap dialogs and popups, and replay picker or
 * preview results into the activity that started them. With frames paused in frames(), every wait
 * is an explicit run() call or one of the polling loops waitFor and waitForText.
 */
package com.raltavik.app.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.raltavik.app.AppTest;
import com.raltavik.app.R;
import com.raltavik.app.ui.activity.FreshNewsReleaseActivity;
import com.raltavik.app.ui.activity.FriendCircleItemDetialActivity;
import com.raltavik.app.ui.activity.HistoryFreshNewsActivity;
import com.raltavik.app.ui.activity.MImagePreviewDelActivity;
import com.raltavik.app.ui.activity.MenuActivity;
import com.raltavik.app.ui.activity.PushReFreshListActivity;
import com.raltavik.app.ui.activity.ShareToCircleFriendsActivity;
import com.raltavik.app.ui.activity.UserDetialInfoActivity;
import com.raltavik.app.ui.fragment.DiscoverFragment;
import com.raltavik.app.ui.model.LogInUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fresh news (issue 7): the feed, publishing, likes and comments, a user's posts, covers, reminders, shares.
 * A tall screen, so that several rows are in view at once.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class FreshNewsTest extends AppTest {

    /** Frames only as the clock moves: the spinners' endless animations would keep an idle looper busy. */
    @Before
    public void frames() {
        // Set before each test, so from here on nothing advances by itself: every load, animation
        // and toast must be reached through run, waitFor or waitForText.
        ShadowChoreographer.setPaused(true);
    }

    /** A new account, logged in on the server and in the app as LogInActivity does. */
    private static Store.User login() throws Exception {
        Store.User u = account();
        // The password matches the one account() gave newUser; the reply carries the user record
        // under data.
        String reply = api(u, "login", "phone", u.phone, "password", "secret1");
        // Parsing that record into LogInUserInfo and storing it through user() puts the app in the
        // logged-in state without going through the login screen.
        user().setUserInfo(new Gson().fromJson(new JSONObject(reply).getJSONObject("data").toString(), LogInUserInfo.class));
        return u;
    }

    /** A new account with a token of its own (not the app's user). */
    private static Store.User account() {
        Store.User u = newUser("secret1");
        u.isFirst = "3";
        // The store is shared with the server's threads, so the token is issued under its lock;
        // that token is what api() sends as the first form field.
        synchronized (StubServer.shared().store) {
            StubServer.shared().store.newToken(u);
        }
        return u;
    }

    /** A request to the stub server as the user (form fields), answering the reply's JSON. */
    private static String api(Store.User u, String path, String... kv) throws Exception {
        // The token goes in as is, and only the values from kv are URL-encoded, taken as key/value
        // pairs two at a time; an odd-length kv throws on its last key. Example: api(u, "login",
        // "phone", "123", "password", "a b") sends token=T&phone=123&password=a+b.
        StringBuilder form = new StringBuilder("token=" + u.token);
        for (int i = 0; i < kv.length; i += 2) {
            form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // The path is appended to the server base, e.g. base + "/freshNews/create";
        // setDoOutput(true) makes the request a POST with a body.
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(StubServer.shared().base() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream waits for the whole reply; an error status (400 and up) makes it throw an
        // IOException, so a rejected request fails the calling test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The texts of the visible views under root, in order. */
    private static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        // The root's own text is taken even when the root is invisible; only children are
        // filtered.
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                // Depth-first, so texts come in layout order, and an invisible group hides its
                // whole subtree.
                if (child.getVisibility() == View.VISIBLE) out.addAll(visibleTexts(child));
            }
        }
        return out;
    }

    /** The list row that shows the text. */
    private static View row(ViewGroup list, String text) {
        // Only rows currently laid out are children of a RecyclerView, so a row scrolled out of
        // view is not found; the AssertionError then lists what is shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + visibleTexts(list));
    }

    /** The visible text view under root with the text. */
    private static TextView byText(View root, String text) {
        // The whole text must match exactly; the first match in depth-first order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                // Invisible subtrees are skipped; null from every child means no visible view
                // holds the text.
                TextView found = child.getVisibility() == View.VISIBLE ? byText(child, text) : null;
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the button of the dialog shown last. */
    private static void answer(String button) {
        // A label missing from the dialog leaves b null, and the test then ends with an exception
        // here.
        TextView b = byText(dialog(), button);
        assertEquals(button, b.getText().toString());
        click(b);
    }

    /** Types into the comment box that is open and sends it. */
    private static void send(String text) {
        ((TextView) dialog().findViewById(R.id.et_input_text)).setText(text);
        // Both the input and the send button are looked up in the latest dialog, so the comment
        // box must be the dialog shown last when send is called.
        click(dialog().findViewById(R.id.tv_input_send));
    }

    /** The post row's praise/comment popup, opened. */
    private static ViewGroup popup(View row) {
        // The popup is a PopupWindow, not a dialog, so it is read from the application shadow. The
        // tests tap child 0 to toggle the praise and child 2 to open the comment box.
        click(row.findViewById(R.id.show_pop_iv));
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A picture on the device's storage, for the picker. */
    private static void picture(String name) throws Exception {
        // The picker lists images from external storage, so a blank 40x30 PNG is written under
        // DCIM; mkdirs creates the folder when it is missing.
        java.io.File dir = new java.io.File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", new java.io.File(dir, name));
    }

    /** Chooses pictures in the picker that `from` started and hands the result back to `from`. */
    private static void pick(Activity from, int count) {
        // The picker has to be the activity `from` started last. Its intent is replayed into a new
        // ImageGridActivity so the picker gets the same extras.
        Intent request = nextStarted(from);
        assertEquals(ImageGridActivity.class.getName(), request.getComponent().getClassName());
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, request).setup().get();
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        // Items 0 to count-1 are clicked by position; no view is passed, so the listener sees only
        // position and id.
        for (int i = 0; i < count; i++) grid.performItemClick(null, i, i);
        // If the picker has already finished after the taps, the done button is skipped. Otherwise
        // it is tapped by its label, which embeds the count, e.g. count 2 gives 完成(2/9).
        if (!picker.isFinishing()) click(byText(picker.getWindow().getDecorView(), "完成(" + count + "/9)"));
        // The picker's result code and intent are delivered to `from` as the result of the
        // original request, as the platform would when the picker finishes.
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Depth-first search for the first view of the given type, root included; unlike byText, it
     * does not skip invisible views.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The owner's posts as the server keeps them, newest first (first page). */
    private static JSONArray posts(Store.User owner) throws Exception {
        // The server is queried directly as the owner, so tests check what was stored
        // independently of what the screen shows.
        return new JSONObject(api(owner, "freshNews/userAll", "userId", owner.guid, "start", "0"))
                .getJSONObject("data").getJSONArray("freshNewsSingles");
    }

    /** The user's cover as the server keeps it. */
    private static String cover(Store.User u) {
        try {
            // Unlike posts(), no start parameter is sent; only the cover field is read.
            return new JSONObject(api(u, "freshNews/userAll", "userId", u.guid)).getJSONObject("data").getString("cover");
        } catch (Exception e) {
            // Checked exceptions are wrapped because waitFor's BooleanSupplier cannot throw them.
            throw new RuntimeException(e);
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // After setup, the activity's first loads need the looper, so 100 ms are run before
        // returning.
        run(100);
        return activity;
    }

    private static View feed(MenuActivity menu) {
        // Tapping the discover tab shows DiscoverFragment; after 300 ms the fragment list is
        // searched for it.
        click(menu.findViewById(R.id.radio_discover));
        run(300);
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
            // The root view is returned even if its rows have not loaded yet, so callers still
            // wait for texts.
            if (f instanceof DiscoverFragment) return f.getView();
        }
        throw new AssertionError("no feed");
    }

    /** Runs the looper with frames until the condition holds (at most 30 s, for a busy machine). */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // The condition is checked before each step, so a condition that already holds costs no
        // time; after 300 steps of 100 ms the assert reports the timeout.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) run(100);
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Waits until the view shows the text. */
    private static void waitForText(View root, String text) {
        for (int i = 0; i < 300 && !visibleTexts(root).contains(text); i++) run(100);
        // On failure the message is the list of texts that were visible.
        assertTrue(visibleTexts(root).toString(), visibleTexts(root).contains(text));
    }

    /** A pull down over the view, as a finger would. */
    private static void pull(View v) {
        // All events share one down time t.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Ten moves at x=100 go from y=60 to y=600 in 60-pixel steps, with event times t+60 to
        // t+600.
        for (int y = 60; y <= 600; y += 60) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The up lands at y=600 at t+700, a 550-pixel drag from the down at y=50. This is the drag
        // the refresh test uses to start a refresh.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** Natively drawn, so that the pull's spinner animation ends and reports the refresh. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedShowsHeaderPostsAndShareCardsAndRefreshes() throws Exception {
        // Together with native graphics, these let the pull's spinner animation play through,
        // which is when the refresh is reported.
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        Store.User other = account();
        // sourceType 1 is a plain text post.
        api(other, "freshNews/create", "sourceType", "1", "content", "今天天气很好");
        // sourceType 2 stores a JSON string as content; the feed shows it as a card with its text
        // and content lines, and its guid names the shared profile.
        api(other, "freshNews/create", "sourceType", "2", "content",
                "{\"text\":\"和帅哥美女电话聊天\",\"content\":\"每天两分钟\",\"imgUrl\":\"\",\"guid\":\"" + other.guid + "\"}");
        // Login comes after seeding, so the feed's first load already holds both posts.
        Store.User me = login();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        View feed = feed(menu);
        RecyclerView rv = feed.findViewById(R.id.recyclerView);
        waitForText(rv, "今天天气很好");
        List<String> shown = visibleTexts(rv);
        // Item 0 is the header row, which shows the logged-in user's nickname before any post.
        assertEquals(me.nickName, shown.get(0));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(other.nickName, "每天两分钟", "和帅哥美女电话聊天")));
        click(row(rv, "每天两分钟"));
        // Tapping the card starts an activity for the guid in the card's JSON; only that extra is
        // checked here.
        assertEquals(other.guid, nextStarted(menu).getStringExtra("guid"));
        // The header avatar opens HistoryFreshNewsActivity for the logged-in user's own guid.
        click(rv.getChildAt(0).findViewById(R.id.iv_avatar));
        Intent history = nextStarted(menu);
        assertEquals(HistoryFreshNewsActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(me.guid, history.getStringExtra("guid"));

        api(other, "freshNews/create", "sourceType", "1", "content", "第二条");
        // This post was created after the first load, so it shows only after the pull refresh.
        pull(feed.findViewById(R.id.refresh_layout));
        waitForText(rv, "第二条");
        api(other, "freshNews/create", "sourceType", "1", "content", "第三条");
        // Tapping the discover tab while it is already selected also reloads the feed.
        click(menu.findViewById(R.id.radio_discover));
        waitForText(rv, "第三条");
    }

    /** The fragment manager may destroy the feed's view and make it again, as it does for a back stack. */
    @Test
    public void feedRecreatedViewShowsAndRefreshesOnTheTabTap() throws Exception {
        Store.User other = account();
        api(other, "freshNews/create", "sourceType", "1", "content", "早上好");
        login();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        feed(menu);
        Fragment discover = menu.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DiscoverFragment).findFirst().get();
        // Detach and attach with commitNow destroy and rebuild the fragment's view synchronously,
        // so every view is looked up again from discover.getView() afterwards.
        menu.getSupportFragmentManager().beginTransaction().detach(discover).commitNow();
        menu.getSupportFragmentManager().beginTransaction().attach(discover).commitNow();
        android.support.v4.widget.SwipeRefreshLayout refresh = discover.getView().findViewById(R.id.refresh_layout);
        // The rebuilt view starts a load; once the spinner stops, the posts are in.
        waitFor(() -> !refresh.isRefreshing());
        RecyclerView rv = discover.getView().findViewById(R.id.recyclerView);
        assertTrue(visibleTexts(rv).contains("早上好"));
        api(other, "freshNews/create", "sourceType", "1", "content", "晚上好");
        click(menu.findViewById(R.id.radio_discover));
        waitForText(rv, "晚上好");
    }

    @Test
    public void feedPagesToItsEndAndADoubleTapOnTheTitleScrollsBackToTheTop() throws Exception {
        Store.User other = account();
        // 21 posts by another account, enough that the feed must page.
        for (int i = 1; i <= 21; i++) api(other, "freshNews/create", "sourceType", "1", "content", "帖子" + i);
        login();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        View feed = feed(menu);
        RecyclerView rv = feed.findViewById(R.id.recyclerView);
        waitForText(rv, "帖子21");
        // The header row plus the first page's posts give 22 adapter items.
        assertEquals(22, rv.getAdapter().getItemCount());
        // Each round scrolls to the last item to load the next page, for at most 10 rounds, and
        // stops once the end toast appears.
        for (int i = 0; i < 10 && !"已经全部加载完毕".equals(ShadowToast.getTextOfLatestToast()); i++) {
            // `before` is captured per round, so the wait compares against this round's count.
            int before = rv.getAdapter().getItemCount();
            rv.smoothScrollToPosition(before - 1);
            waitFor(() -> rv.getAdapter().getItemCount() != before || "已经全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals("已经全部加载完毕", ShadowToast.getTextOfLatestToast());
        assertTrue(rv.getAdapter().getItemCount() > 22);
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        // Paging leaves the list scrolled down, which the double tap must undo.
        assertTrue(lm.findFirstVisibleItemPosition() > 0);
        click(feed.findViewById(R.id.tv_title));
        // Two taps on the title in a row scroll the list back until item 0 is the first visible.
        click(feed.findViewById(R.id.tv_title));
        waitFor(() -> lm.findFirstVisibleItemPosition() == 0);
    }

    @Test
    public void publishesTextWithPicturesAndTheFeedShowsIt() throws Exception {
        picture("a.png");
        picture("b.png");
        Store.User me = login();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        View feed = feed(menu);
        click(feed.findViewById(R.id.iv_upload_img));
        Intent publish = nextStarted(menu);
        FreshNewsReleaseActivity release = open(FreshNewsReleaseActivity.class, publish);
        click(release.findViewById(R.id.test_pub));
        // Publishing with empty text only shows a toast and stays in the editor.
        assertEquals("写点东西吧", ShadowToast.getTextOfLatestToast());
        TextView text = release.findViewById(R.id.comment_content_et);
        // A long run of digits in the text brings up a warning dialog instead of publishing.
        text.setText("加我 12345678");
        click(release.findViewById(R.id.test_pub));
        assertNotNull(byText(dialog(), "为了您的安全，请勿发布电话、QQ等联系方式"));
        answer("确定");
        text.setText("新的一天");
        // Back with text in the box asks in a dialog first; answering the cancel button keeps the
        // editor running.
        click(release.findViewById(R.id.back));
        assertNotNull(byText(dialog(), "退出此次编辑？"));
        answer("取消");
        assertTrue(!release.isFinishing());

        RecyclerView pics = release.findViewById(R.id.recyclerView);
        // Before picking, item 0 is what opens the picker.
        click(pics.getChildAt(0));
        pick(release, 2);
        run(200);
        // Two pictures plus one further item give 3.
        assertEquals(3, pics.getAdapter().getItemCount());
        // After the pick, item 0 is the first picture, and tapping it opens the preview.
        click(pics.getChildAt(0));
        Intent preview = nextStarted(release);
        MImagePreviewDelActivity del = open(MImagePreviewDelActivity.class, preview);
        click(del.findViewById(R.id.tv_preview_delete));
        answer("确定");
        // Backing out of the preview sets its result; replaying that result hands the remaining
        // pictures back to the editor.
        del.onBackPressed();
        shadowOf(release).receiveResult(preview, shadowOf(del).getResultCode(), shadowOf(del).getResultIntent());
        run(200);
        // The one deletion takes the count from 3 to 2.
        assertEquals(2, pics.getAdapter().getItemCount());

        click(release.findViewById(R.id.test_pub));
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(release.isFinishing());
        JSONObject post = posts(me).getJSONObject(0);
        assertEquals("新的一天", post.getString("content"));
        // The server keeps one picture, the one left after the deletion.
        assertEquals(1, post.getJSONArray("pics").length());
        // The feed reloads only when the menu receives RESULT_OK for the publish request. The
        // editor was built as a separate activity, so that result is replayed here by hand.
        shadowOf(menu).receiveResult(publish, Activity.RESULT_OK, null);
        waitForText(feed.findViewById(R.id.recyclerView), "新的一天");
    }

    @Test
    public void likesUnlikesAndCommentsInTheFeed() throws Exception {
        Store.User other = account();
        api(other, "freshNews/create", "sourceType", "1", "content", "一起去爬山");
        Store.User me = login();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        RecyclerView rv = feed(menu).findViewById(R.id.recyclerView);
        waitForText(rv, "一起去爬山");
        ViewGroup pop = popup(row(rv, "一起去爬山"));
        // Before liking, the first popup item offers the praise.
        assertEquals("点赞", visibleTexts(pop).get(0));
        click(pop.getChildAt(0));
        // A praise adds the user's nickname to the row, and the server records it with the user's
        // guid.
        waitFor(() -> visibleTexts(row(rv, "一起去爬山")).contains(me.nickName));
        assertEquals(me.guid, posts(other).getJSONObject(0).getJSONArray("praises").getJSONObject(0).getString("guid"));

        pop = popup(row(rv, "一起去爬山"));
        // Once liked, the same item shows a different label and removes the praise.
        assertEquals("取消", visibleTexts(pop).get(0));
        click(pop.getChildAt(0));
        waitFor(() -> !visibleTexts(row(rv, "一起去爬山")).contains(me.nickName));
        assertEquals(0, posts(other).getJSONObject(0).getJSONArray("praises").length());

        click(popup(row(rv, "一起去爬山")).getChildAt(2));
        send("好啊");
        // Comments render as "nickname : text".
        waitFor(() -> visibleTexts(row(rv, "一起去爬山")).contains(me.nickName + " : 好啊"));
        assertEquals("好啊", posts(other).getJSONObject(0).getJSONArray("comments").getJSONObject(0).getString("content"));
    }

    @Test
    public void repliesToAnotherUsersCommentInTheirPosts() throws Exception {
        Store.User other = account();
        api(other, "freshNews/create", "sourceType", "1", "content", "周末去哪");
        // The post id comes from the server so the owner can comment before the app logs in.
        String fnid = posts(other).getJSONObject(0).getString("id");
        api(other, "freshNews/comment", "fnid", fnid, "comment", "有人吗");
        Store.User me = login();
        HistoryFreshNewsActivity history = open(HistoryFreshNewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryFreshNewsActivity.class).putExtra("guid", other.guid));
        RecyclerView rv = history.findViewById(R.id.recyclerView);
        waitForText(rv, other.nickName + " : 有人吗");
        click(byText(rv, other.nickName + " : 有人吗"));
        // Tapping someone else's comment opens the input with a reply hint naming them.
        assertEquals("回复：" + other.nickName, ((TextView) dialog().findViewById(R.id.et_input_text)).getHint().toString());
        send("我去");
        // A reply renders as "me回复other : text". It is stored as the second comment, with
        // replyGuid set to the guid of the user replied to.
        waitForText(rv, me.nickName + "回复" + other.nickName + " : 我去");
        JSONObject reply = posts(other).getJSONObject(0).getJSONArray("comments").getJSONObject(1);
        assertEquals(other.guid, reply.getString("replyGuid"));
        assertEquals("我去", reply.getString("content"));
    }

    @Test
    public void deletesMyCommentInThePostDetail() throws Exception {
        Store.User other = account();
        api(other, "freshNews/create", "sourceType", "1", "content", "新买的相机");
        String fnid = posts(other).getJSONObject(0).getString("id");
        Store.User me = login();
        api(me, "freshNews/comment", "fnid", fnid, "comment", "不错");
        Activity detail = open(FriendCircleItemDetialActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendCircleItemDetialActivity.class).putExtra("fnid", fnid));
        View rv = detail.findViewById(R.id.rv);
        waitForText(rv, me.nickName + " : 不错");
        // Tapping one's own comment in the detail asks to delete it.
        click(byText(rv, me.nickName + " : 不错"));
        answer("确定");
        waitFor(() -> "删除评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The extra 200 ms after the toast lets the list redraw before checking the comment is
        // gone.
        run(200);
        assertTrue(!visibleTexts(rv).contains(me.nickName + " : 不错"));
        assertEquals(0, posts(other).getJSONObject(0).getJSONArray("comments").length());
    }

    @Test
    public void deletesMyPostInMyPosts() throws Exception {
        Store.User me = login();
        api(me, "freshNews/create", "sourceType", "1", "content", "发错了");
        HistoryFreshNewsActivity history = open(HistoryFreshNewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryFreshNewsActivity.class).putExtra("guid", me.guid));
        RecyclerView rv = history.findViewById(R.id.recyclerView);
        waitForText(rv, "发错了");
        // In one's own posts, each row carries a delete button.
        click(row(rv, "发错了").findViewById(R.id.delete_tv));
        answer("确定");
        waitFor(() -> !visibleTexts(rv).contains("发错了"));
        assertEquals(0, posts(me).length());
    }

    @Test
    public void myPostsPageToTheEndAndIChangeTheirCover() throws Exception {
        picture("cover.png");
        Store.User me = login();
        for (int i = 1; i <= 21; i++) api(me, "freshNews/create", "sourceType", "1", "content", "动态" + i);
        HistoryFreshNewsActivity history = open(HistoryFreshNewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryFreshNewsActivity.class).putExtra("guid", me.guid));
        RecyclerView rv = history.findViewById(R.id.recyclerView);
        waitForText(rv, "动态21");
        // The header row comes first and shows the user's nickname.
        assertEquals(me.nickName, visibleTexts(rv).get(0));
        // Scrolls to the end up to 10 times, 500 ms apart, until the end label shows and the
        // oldest post is loaded.
        for (int i = 0; i < 10 && !visibleTexts(rv).contains("没有更多了"); i++) {
            rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
            run(500);
        }
        assertTrue(visibleTexts(rv).contains("没有更多了"));
        assertTrue(visibleTexts(rv).contains("动态1"));
        assertEquals(23, rv.getAdapter().getItemCount());

        // The cover lives on the header row, so the list goes back to position 0 before tapping
        // it.
        rv.scrollToPosition(0);
        run(200);
        click(rv.getChildAt(0).findViewById(R.id.iv_top_bg));
        answer("更改相册封面");
        pick(history, 1);
        // The upload is done once the stored cover begins with Store.FILES.
        waitFor(() -> cover(me).startsWith(Store.FILES));
    }

    @Test
    public void changesTheFeedCover() throws Exception {
        picture("cover.png");
        Store.User me = login();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        RecyclerView rv = feed(menu).findViewById(R.id.recyclerView);
        // More than one child means rows beyond the header are laid out, so child 0 is ready to
        // tap.
        waitFor(() -> rv.getChildCount() > 1);
        click(rv.getChildAt(0).findViewById(R.id.iv_top_bg));
        answer("更改相册封面");
        pick(menu, 1);
        waitFor(() -> cover(me).startsWith(Store.FILES));
    }

    @Test
    public void remindersListLikesAndCommentsAndOpenThePost() throws Exception {
        Store.User other = account();
        // The avatar path is set directly on the store's user object, with no request.
        other.avatar = "files/avatar.png";
        Store.User me = login();
        api(me, "freshNews/create", "sourceType", "1", "content", "我的新动态");
        String fnid = posts(me).getJSONObject(0).getString("id");
        // One praise and one comment by another user give the header a reminder of two new
        // messages.
        api(other, "freshNews/praise", "fnid", fnid);
        api(other, "freshNews/comment", "fnid", fnid, "comment", "写得好");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        RecyclerView rv = feed(menu).findViewById(R.id.recyclerView);
        waitForText(rv, "2条新消息");
        click(rv.getChildAt(0).findViewById(R.id.ll_remind));
        Activity reminders = open(PushReFreshListActivity.class, nextStarted(menu));
        ListView list = reminders.findViewById(R.id.lv_push_refresh);
        waitForText(list, "赞了你的动态");
        assertTrue(visibleTexts(list).containsAll(Arrays.asList(other.nickName, "写得好")));
        // Position 0 of the reminder list opens the post's detail.
        list.performItemClick(null, 0, 0);
        Intent open = nextStarted(reminders);
        Activity detail = open(FriendCircleItemDetialActivity.class, open);
        waitForText(detail.findViewById(R.id.rv), "我的新动态");

        // The post is deleted on the server, then the same detail intent is opened again.
        api(me, "freshNews/del", "id", fnid);
        detail = open(FriendCircleItemDetialActivity.class, open);
        // This time the detail finds no post and shows a dialog; confirming it finishes the
        // activity.
        waitFor(() -> byText(dialog(), "该条动态已被删除") != null);
        answer("确定");
        assertTrue(detail.isFinishing());
    }

    @Test
    public void sharesAProfileToTheFeed() throws Exception {
        Store.User other = account();
        Store.User me = login();
        Activity profile = open(UserDetialInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserDetialInfoActivity.class).putExtra("guid", other.guid));
        waitFor(() -> other.nickName.equals(((TextView) profile.findViewById(R.id.tv_name)).getText().toString()));
        click(profile.findViewById(R.id.share));
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gv);
        // Grid position 5 is the one that starts ShareToCircleFriendsActivity.
        grid.performItemClick(null, 5, 5);
        Activity share = open(ShareToCircleFriendsActivity.class, nextStarted(profile));
        assertEquals("每天只需两分钟，用手机轻松赚取20-50元", ((TextView) share.findViewById(R.id.tv_share_card_title)).getText().toString());
        click(share.findViewById(R.id.ll_share_card));
        // The card opens the shared user's profile by guid.
        assertEquals(other.guid, nextStarted(share).getStringExtra("guid"));
        click(share.findViewById(R.id.tv_share_publish));
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject post = posts(me).getJSONObject(0);
        assertEquals("2", post.getString("sourceType"));
        // Sharing creates a sourceType 2 post whose content is JSON with the shared user's guid,
        // the same shape the feed test seeds by hand.
        assertEquals(other.guid, new JSONObject(post.getString("content")).getString("guid"));
    }
}
