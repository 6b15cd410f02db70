/*
 * Drives the user screens under Robolectric against a shared server whose Store the tests fill
 * directly: the user-list tabs, the filter popup, city choice, search, a user's profile and
 * contacts. Each test logs in a fresh account with login(), which posts to the login endpoint and
 * stores the reply's data as the app's user. It then seeds users with other(), sets the chosen
 * city with city(), opens screens with open() and polls with until() while the paused
 * choreographer runs frames as the clock moves. The helpers read results back: names() gives the
 * rows a grid has laid out, data() all rows its adapter holds, tab() and page() the visible pager
 * page, and dialog() the newest dialog that is not a progress dialog.
 */
package com.raltavik.app.users;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raltavik.app.AppTest;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.ui.activity.ContactsActivity;
import com.raltavik.app.ui.activity.HistoryFreshNewsActivity;
import com.raltavik.app.ui.activity.MImagePreviewDelActivity;
import com.raltavik.app.ui.activity.MakeMoneyRaidersActivity;
import com.raltavik.app.ui.activity.RechargeActivity;
import com.raltavik.app.ui.activity.SearchActivity;
import com.raltavik.app.ui.activity.SearchCityActivity;
import com.raltavik.app.ui.activity.SelectCityActivity;
import com.raltavik.app.ui.activity.UserDetialInfoActivity;
import com.raltavik.app.ui.activity.UserOrderListActivity;
import com.raltavik.app.ui.activity.guide.GuideUserDetialPageActivity;
import com.raltavik.app.ui.adapter.StickyHeadAdpter;
import com.raltavik.app.ui.adapter.base.RcyCommonAdapter;
import com.raltavik.app.ui.dialog.PaySuccessDialog;
import com.raltavik.app.ui.dialog.ShareDialog;
import com.raltavik.app.ui.model.CityBean;
import com.raltavik.app.ui.model.LogInUserInfo;
import com.raltavik.app.ui.model.UserListBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Users: the filtered user lists, city choice, search, a user's profile and contacts (issue 5). */
public class UsersTest extends AppTest {

    /**
     * One store for the whole class, so data one test adds is still there in the next; tests
     * therefore make new users, and those that count rows use a city code of their own.
     */
    private static final Store store = StubServer.shared().store;

    /** Screens with RecyclerViews lay out on frames: frames run as the clock moves. */
    @Before
    public void frames() {
        ShadowChoreographer.setPaused(true);
    }

    private static void until(BooleanSupplier c) {
        // Gives up after 250 rounds of run(40), 10000 in all; the assertion then checks the
        // condition again, so a condition that is never reached fails with the message.
        for (int i = 0; i < 250 && !c.getAsBoolean(); i++) run(40);
        assertTrue("condition not reached", c.getAsBoolean());
    }

    /** A request of a user's app to the server (form); answers the reply. */
    private static String post(String path, String form) {
        try {
            // setDoOutput(true) makes HttpURLConnection send a POST with the form as its body.
            HttpURLConnection c = (HttpURLConnection) new java.net.URL(StubServer.shared().base() + "/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws for an error status, which surfaces here as a RuntimeException
            // and fails the calling test.
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A new account, logged in as the app does after a login. */
    private static Store.User login() {
        Store.User u = newUser("pw");
        u.isFirst = "3";
        JsonObject reply = new Gson().fromJson(post("login", "phone=" + u.phone + "&password=pw"), JsonObject.class);
        // The reply's "data" member is parsed into LogInUserInfo and set on the app's user, as
        // after the app's own login.
        user().setUserInfo(new Gson().fromJson(reply.get("data"), LogInUserInfo.class));
        return u;
    }

    /** Another user in the city (code), signed in (online) or not. */
    private static Store.User other(String name, String city, boolean online) {
        Store.User u = newUser("pw");
        // Written under the store's lock, as the other shared Store writes in this class are.
        synchronized (store) {
            u.nickName = name;
            u.city = city;
        }
        // Only online users log in; the reply is not needed, only the login itself.
        if (online) post("login", "phone=" + u.phone + "&password=pw");
        return u;
    }

    private static void city(int id, String name) {
        CityBean c = new CityBean();
        c.setId(id);
        c.setName(name);
        // Sets changeCity on the application object directly; the list screen's city label then
        // shows this name, as the first test checks.
        DouQuApplication.getAppInstance().changeCity = c;
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        // run(200) after setup gives the screen's first requests time to answer before the test
        // reads its views.
        run(200);
        return a;
    }

    /** The nicknames in the grid, in order. */
    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // A null grid, such as a tab not built yet, gives an empty list, so until() keeps polling
        // instead of throwing; only laid-out rows are counted, unlike data().
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_nickname);
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    /** The nicknames of all the users the grid holds. */
    private static List<String> data(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Reads every row the adapter holds, including rows scrolled out of view; the casts assume
        // an RcyCommonAdapter holding UserListBean items.
        if (rv != null) for (Object u : ((RcyCommonAdapter<?>) rv.getAdapter()).getmDatas()) out.add(((UserListBean) u).getNickName());
        return out;
    }

    /** The root view of the pager's current page. */
    private static View page(ViewPager vp) {
        // Falls back to the pager itself when the page's fragment has no view yet, so the caller's
        // findViewById still has something to search.
        View v = ((FragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView();
        return v == null ? vp : v;
    }

    /** The grid of the list's tab on show. */
    private static RecyclerView tab(UserOrderListActivity a) {
        // The pager is taken as the third child (index 2) of the ffv_user_list container.
        return page((ViewPager) ((ViewGroup) a.findViewById(R.id.ffv_user_list)).getChildAt(2)).findViewById(R.id.rv_user_pop);
    }

    /** The newest dialog on show other than the loading one. */
    private static View dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back and skips ProgressDialog, so a loading spinner
        // shown over a confirmation doesn't hide it.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && !(d instanceof android.app.ProgressDialog)) return d.getWindow().getDecorView();
        }
        return null;
    }

    /** Runs until the text is shown under the root, and a frame more; answers its view. */
    private static View untilShown(Supplier<View> root, String text) {
        until(() -> find(root.get(), text) != null);
        // The extra run(100) lets the found view settle before the caller clicks it.
        run(100);
        return find(root.get(), text);
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static String target(Intent i) {
        // A null intent, meaning nothing was started, gives null so assertEquals fails with a
        // readable value.
        return i == null ? null : i.getComponent().getClassName();
    }

    /** J1: the tabs list the city's users by popularity, activity and newness, page on; a tap opens the profile. */
    @Test
    public void userListTabsPageAndOpenTheProfile() {
        login();
        city(5401, "拉萨");
        other("安静", "5401", false);
        // With popularity 90, 明星 heads the popularity tab, ahead of 活跃 at 50 and 安静 with none set.
        other("明星", "5401", false).popularity = "90";
        Store.User active = other("活跃", "5401", true);
        active.popularity = "50";
        // Nineteen more users make 23 in city 5401 once 新来 is added (3 + 19 + 1), the count the
        // newness tab reaches after paging.
        for (int i = 0; i < 19; i++) other("路人" + i, "5401", false);
        // A real 5 ms pause, so 新来 is made strictly after the others and heads the newness tab.
        sleep(5);
        Store.User fresh = other("新来", "5401", false);
        // 外地 is online and has the top popularity but lives in city 1101, so it must not appear in
        // any tab.
        other("外地", "1101", true).popularity = "99";

        UserOrderListActivity a = open(UserOrderListActivity.class, null);
        until(() -> names(tab(a)).size() >= 4);
        assertEquals("拉萨", ((TextView) a.findViewById(R.id.city)).getText().toString());
        assertEquals(Arrays.asList("明星", "活跃", "安静"), names(tab(a)).subList(0, 3));
        // The first card shows its name, popularity, way of chatting and price.
        assertEquals(Arrays.asList("明星", "90", "· 电话聊天", "10约币/单"), texts(tab(a).getChildAt(0)));
        click(find(root(a), "· 活跃"));
        assertEquals("活跃", names(tab(a)).get(0));
        click(find(root(a), "· 新人"));
        RecyclerView rv = tab(a);
        assertEquals("新来", names(rv).get(0));
        // Scrolling to the last row makes the list fetch its next page; until() waits for all 23
        // rows.
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        until(() -> data(rv).size() == 23);
        assertFalse(data(rv).contains("外地"));

        rv.scrollToPosition(0);
        run(100);
        // The first tap on a user opens the guide page with that user's guid, and the second opens
        // the profile directly.
        click(rv.getChildAt(0));
        Intent guide = nextStarted(a);
        assertEquals(GuideUserDetialPageActivity.class.getName(), target(guide));
        assertEquals(fresh.guid, guide.getStringExtra("guid"));
        run(100);
        click(rv.getChildAt(0));
        assertEquals(UserDetialInfoActivity.class.getName(), target(nextStarted(a)));
        GuideUserDetialPageActivity g = open(GuideUserDetialPageActivity.class, guide);
        TextView next = g.findViewById(R.id.tv_f);
        assertFalse(next.isShown());
        long t = SystemClock.uptimeMillis();
        // A swipe on tv_e from y 300 up to y 150 within 100 of uptime brings tv_f into view.
        g.findViewById(R.id.tv_e).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        g.findViewById(R.id.tv_e).dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 150, 0));
        assertTrue(next.isShown());
        click(next);
        assertEquals(fresh.guid, nextStarted(g).getStringExtra("guid"));
        // tv_f passes the same guid on and finishes the guide.
        assertTrue(g.isFinishing());

        click(a.findViewById(R.id.rl_make_money));
        Activity raiders = open(MakeMoneyRaidersActivity.class, nextStarted(a));
        assertEquals("赚钱攻略", ((TextView) raiders.findViewById(R.id.tv_web_title)).getText().toString());
        String url = shadowOf((WebView) raiders.findViewById(R.id.wv_page)).getLastLoadedUrl();
        assertTrue(url, asset(raiders, url.substring("file:///android_asset/".length())).contains("设置技能"));
    }

    /** The filter (online girls of 20 to 30 here) refreshes the tab on show and holds for its next pages; half or bad ranges are refused. */
    @Test
    public void filterHoldsForTheTabOnShowAndItsNextPages() {
        login();
        city(5402, "日喀则");
        // Twenty-one matching girls are more than the first load shows, so the filter is also
        // checked on the pages loaded after scrolling.
        for (int i = 0; i < 21; i++) {
            Store.User girl = other("女孩" + i, "5402", true);
            girl.gender = "2";
            girl.birthday = Store.millis("2000-01-01");
        }
        // Three users that each miss one condition: 女士 was born in 1970, 离线 never logs in, and 男孩
        // keeps the store's default gender.
        Store.User old = other("女士", "5402", true);
        old.gender = "2";
        old.birthday = Store.millis("1970-01-01");
        other("离线", "5402", false).gender = "2";
        other("男孩", "5402", true);
        UserOrderListActivity a = open(UserOrderListActivity.class, null);
        click(find(root(a), "· 活跃"));
        // Waits for the unfiltered list first, so the later check that 男孩 is gone shows the filter
        // at work.
        until(() -> names(tab(a)).contains("男孩"));
        click(a.findViewById(R.id.tv_filter));
        // The popup is read through reflection from the activity's private popFilter field.
        PopupWindow pop = ReflectionHelpers.getField(a, "popFilter");
        View p = pop.getContentView();
        click(p.findViewById(R.id.rb_online_filter));
        click(p.findViewById(R.id.rb_girl_filter));
        ((EditText) p.findViewById(R.id.et_age_min_filter)).setText("20");
        // A range with only a minimum is refused with a toast, and the popup stays open.
        click(p.findViewById(R.id.btn_confirm_filter));
        assertEquals("请填入年龄范围", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.et_age_max_filter)).setText("61");
        // A maximum of 61 is refused; the toast names 60 as the limit.
        click(p.findViewById(R.id.btn_confirm_filter));
        assertEquals("年龄不得大于60", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.et_age_max_filter)).setText("30");
        click(p.findViewById(R.id.btn_confirm_filter));
        assertFalse(pop.isShowing());
        RecyclerView rv = tab(a);
        until(() -> names(rv).size() > 0 && !names(rv).contains("男孩"));
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        until(() -> data(rv).size() > 20);
        run(200);
        List<String> all = data(rv);
        // Exactly 21 across all pages, all of them 女孩: no one outside the filter slips in on a
        // later page.
        assertEquals(21, all.size());
        assertTrue(all.toString(), all.stream().allMatch(n -> n.startsWith("女孩")));
    }

    /** J2: a city found by pinyin, then "all" and a recent choice; the label and the list follow; a located city not listed is not taken. */
    @Test
    public void cityChoiceFiltersTheList() {
        login();
        other("新疆人", "6501", false).popularity = "70";
        other("广州人", "4401", false).popularity = "80";
        // The controller is kept so that pause().resume() can stand for coming back to the list,
        // which then reloads for the chosen city.
        ActivityController<UserOrderListActivity> c = Robolectric.buildActivity(UserOrderListActivity.class).setup();
        UserOrderListActivity list = c.get();
        until(() -> data(tab(list)).contains("广州人"));
        // With no city chosen, the label shows the nationwide text and both seeded users are
        // listed.
        assertEquals("全国", ((TextView) list.findViewById(R.id.city)).getText().toString());

        click(list.findViewById(R.id.ll_city));
        SelectCityActivity select = open(SelectCityActivity.class, nextStarted(list));
        RecyclerView cities = select.findViewById(R.id.rcy);
        StickyHeadAdpter adapter = (StickyHeadAdpter) cities.getAdapter();
        assertEquals("阿坝", texts(cities.getChildAt(1)).get(0));
        // Row 1 carries the header 'A' (widened to a number), while row 0 has -1, meaning no
        // header.
        assertEquals('A', adapter.getHeaderId(1));
        assertEquals(-1, adapter.getHeaderId(0));
        // The recent-choice row stays hidden until a city has been chosen once.
        assertFalse(select.findViewById(R.id.selected_city_ll).isShown());
        click(select.findViewById(R.id.search_city_tv));
        Intent searchIntent = nextStarted(select);
        SearchCityActivity search = open(SearchCityActivity.class, searchIntent);
        ((EditText) search.findViewById(R.id.search_city_et)).setText("wulu");
        run(100);
        RecyclerView rows = search.findViewById(R.id.rcy);
        assertEquals(Arrays.asList("乌鲁木齐"), texts(rows));
        click(rows.getChildAt(0));
        assertTrue(search.isFinishing());
        // Hands the search screen's result back to the selection screen, which then finishes as
        // well.
        shadowOf(select).receiveResult(searchIntent, Activity.RESULT_OK, null);
        assertTrue(select.isFinishing());
        c.pause().resume();
        until(() -> data(tab(list)).equals(Arrays.asList("新疆人")));
        assertEquals("乌鲁木齐", ((TextView) list.findViewById(R.id.city)).getText().toString());

        select = open(SelectCityActivity.class, new Intent());
        // The city picked earlier now shows as the recent choice.
        assertEquals("乌鲁木齐", ((TextView) select.findViewById(R.id.selected_city_tv1)).getText().toString());
        // "All" clears the city, so after the list reloads it holds users from both cities.
        click(select.findViewById(R.id.tv_all));
        c.pause().resume();
        until(() -> data(tab(list)).containsAll(Arrays.asList("新疆人", "广州人")));
        select = open(SelectCityActivity.class, new Intent());
        click(select.findViewById(R.id.selected_city_tv1));
        assertEquals(6501, DouQuApplication.getAppInstance().changeCity.getId());

        // Sets the located city through reflection to a name not in the list; tapping it keeps the
        // screen open and leaves changeCity at 6501.
        ReflectionHelpers.setField(DouQuApplication.getAppInstance().locateCity, "city", "火星");
        select = open(SelectCityActivity.class, new Intent());
        click(select.findViewById(R.id.ll_gps_city));
        assertFalse(select.isFinishing());
        assertEquals(6501, DouQuApplication.getAppInstance().changeCity.getId());
    }

    /** J3: the keyword on the keyboard's search action lists the matching users (by name or id), a page more on scrolling. */
    @Test
    public void searchListsMatchingUsers() {
        login();
        for (int i = 0; i < 21; i++) other("寻人" + i, "4401", false);
        Store.User byId = other("无名", "4401", false);
        UserOrderListActivity list = open(UserOrderListActivity.class, null);
        click(list.findViewById(R.id.im_search));
        SearchActivity a = open(SearchActivity.class, nextStarted(list));
        EditText et = a.findViewById(R.id.et_search);
        // Searching with an empty field lists no one.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run(300);
        RecyclerView rv = a.findViewById(R.id.rv_result_search);
        assertEquals(0, data(rv).size());
        assertEquals("搜索昵称或ID", et.getHint().toString());
        et.setText("寻人");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> names(rv).size() > 0);
        assertEquals("寻人0", names(rv).get(0));
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        // All 21 名 matches arrive only after scrolling to the end fetches the next page.
        until(() -> data(rv).size() == 21);
        // Searching the guid finds the user whose name doesn't match, so the search covers ids
        // too.
        et.setText(byId.guid);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> names(rv).equals(Arrays.asList("无名")));
        click(rv.getChildAt(0));
        assertEquals(byId.guid, nextStarted(a).getStringExtra("guid"));
    }

    /** A user with voice, photos, a post photo and a skill of 30 约币. */
    private static Store.User singer() {
        Store.User u = other("歌手", "4401", false);
        synchronized (store) {
            u.popularity = "77";
            u.birthday = Store.millis("2000-01-01");
            // saveFile returns the reference the user record keeps; the voice file is 1500 bytes
            // and each photo 10.
            u.voicePath = store.saveFile(new byte[1500], "v.spx");
            u.photos.add(store.saveFile(new byte[10], "a.jpg"));
            u.photos.add(store.saveFile(new byte[10], "b.jpg"));
            u.freshNewsPhotos.add(store.saveFile(new byte[10], "c.jpg"));
            skill(u, "唱歌", "唱一首", "30");
        }
        return u;
    }

    /** Gives the user a skill of this name, remark and price. */
    private static void skill(Store.User u, String name, String remark, String price) {
        Store.Skill k = new Store.Skill();
        k.id = String.valueOf(store.nextId());
        k.guid = u.guid;
        k.skillName = name;
        k.skillRemark = remark;
        // Both price fields get the same value, so either one reads 30 here.
        k.money = k.moneyLB = price;
        u.skills.add(k);
    }

    private static UserDetialInfoActivity profile(Store.User u) {
        UserDetialInfoActivity a = open(UserDetialInfoActivity.class, new Intent().putExtra("guid", u.guid));
        // Waits for the nickname because the profile fills in only after its request answers.
        untilShown(() -> root(a), u.nickName);
        return a;
    }

    /** J4: the profile shows the user, plays the voice, previews photos, shares, and a skill is ordered for 1 约币 (first order). */
    @Test
    public void profileShowsPlaysPreviewsAndOrders() {
        Store.User me = login();
        // A balance of 50 before the order; the first-order offer then charges 1.
        me.currentBalanceLB = "50";
        Store.User u = singer();
        UserDetialInfoActivity a = profile(u);
        int age = Store.age(u.birthday);
        // subList(1, 7) skips the first text; the nickname appears twice, and the age comes from
        // the same birthday through Store.age.
        assertEquals(Arrays.asList("歌手", "歌手", age + "岁", "广州", "77", "播放音频"), texts(root(a)).subList(1, 7));
        RecyclerView gallery = a.findViewById(R.id.rv_gallary);
        // Three cells: the voice cell, which holds the play control, and the two photos.
        assertEquals(3, gallery.getChildCount());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_fresh_new)).getChildCount());
        View voice = gallery.getChildAt(0).findViewById(R.id.cb_play_voice);
        click(voice);
        // The play control's private progress field, read through reflection, goes above 0 once
        // playback runs.
        until(() -> (int) ReflectionHelpers.getField(voice, "progress") > 0);
        click(gallery.getChildAt(2));
        Intent preview = nextStarted(a);
        // The cell at index 2 opens the preview at position 2, while the avatar opens it at 0.
        assertEquals(2, preview.getIntExtra(MImagePreviewDelActivity.EXTRA_POSITION, -1));
        click(a.findViewById(R.id.im_avatar));
        preview = nextStarted(a);
        assertEquals(0, preview.getIntExtra(MImagePreviewDelActivity.EXTRA_POSITION, -1));
        MImagePreviewDelActivity shown = open(MImagePreviewDelActivity.class, preview);
        assertEquals(3, ((ViewPager) shown.findViewById(R.id.vp_preview)).getAdapter().getCount());
        click(a.findViewById(R.id.share));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().dismiss();
        click(a.findViewById(R.id.view_freshnew));
        Intent posts = nextStarted(a);
        assertEquals(HistoryFreshNewsActivity.class.getName(), target(posts));
        assertEquals(u.guid, posts.getStringExtra("guid"));

        click(untilShown(() -> root(a), "申请约会"));
        until(() -> dialog() != null);
        // The first order is charged 1 instead of the skill's 30.
        assertEquals("您申请了唱歌技能，由于您符合首单1约币活动条件，此次申请只需支付1约币", texts(dialog()).get(0));
        click(find(dialog(), "确定"));
        until(() -> ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);
        // The saving shown is 29, that is 30 − 1.
        assertTrue(texts(dialog()).get(1).startsWith("恭喜你此次减免29约币！您将会和歌手开启"));
        untilShown(() -> root(a), "任务申请中");
        // 50 − 1 = 49, both in the store and in the app's user.
        assertEquals(49, me.balance());
        assertEquals("49", user().getCurrentBalanceLB());
        // The order shows up among the caller's tasks (type 1) by its skill name.
        assertTrue(post("chatOrder/myTasks", "token=" + me.token + "&type=1&start=0").contains("唱歌"));
    }

    /** A profile in a scroll view shows every skill card and post photo, and covers its loading text. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileShowsAllSkillsAndPhotosOverItsLoadingText() {
        login();
        Store.User u = singer();
        synchronized (store) {
            u.freshNewsPhotos.add(store.saveFile(new byte[10], "d.jpg"));
            // Three more skills at 60, four in all with 唱歌; with d.jpg there are two post photos.
            for (String name : new String[]{"跳舞", "画画", "下棋"}) skill(u, name, name, "60");
        }
        UserDetialInfoActivity a = profile(u);
        assertEquals(6, ((RecyclerView) a.findViewById(R.id.rv_skill)).getChildCount());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv_fresh_new)).getChildCount());
        View decor = root(a);
        // NATIVE graphics mode makes this a real drawing; the decor is drawn once with the loading
        // text shown and once with it invisible, so equal bitmaps mean other views fully cover
        // that text.
        Bitmap shown = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shown));
        a.findViewById(R.id.tv_un_load).setVisibility(View.INVISIBLE);
        Bitmap hidden = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(hidden));
        assertTrue(shown.sameAs(hidden));
    }

    /** The profile refuses a call to a user in do-not-disturb; an order without the balance (2001) offers a recharge. */
    @Test
    public void profileRefusesDoNotDisturbAndOffersRechargeWithoutBalance() {
        Store.User me = login();
        Store.User u = singer();
        // disturb "1" puts the user in do-not-disturb, so the call is refused.
        u.disturb = "1";
        UserDetialInfoActivity a = profile(u);
        click(find(root(a), "打电话给Ta"));
        until(() -> dialog() != null);
        assertEquals("对方已开启免打扰，请稍后再拨!", texts(dialog()).get(0));
        click(find(dialog(), "确定"));
        // Confirming the refusal starts nothing.
        assertNull(nextStarted(a));

        // This account was given no balance, so the order ends in the recharge offer.
        click(find(root(a), "申请约会"));
        until(() -> dialog() != null);
        click(find(dialog(), "确定"));
        until(() -> dialog() != null && find(dialog(), "充值") != null);
        assertEquals("你的余额已不足，请先充值!", texts(dialog()).get(0));
        click(find(dialog(), "充值"));
        assertEquals(RechargeActivity.class.getName(), target(nextStarted(a)));
        assertNotNull(find(root(a), "申请约会"));
        // Nothing was charged and no task was created.
        assertEquals(0, me.balance());
        assertTrue(post("chatOrder/myTasks", "token=" + me.token + "&type=1&start=0").contains("\"myTasks\":[]"));
    }

    /** J5: contacts in four pages with letter headers; a fan followed back and a user taken off the blacklist leave their lists. */
    @Test
    public void contactsFollowBackAndUnblack() {
        Store.User me = login();
        // The users are given no city; only the relations below place them on the contact pages.
        Store.User friend = other("Amy", "", true), fan = other("波波", "", true), follow = other("豆豆", "", true);
        Store.User black = other("陈", "", false);
        // Amy and the account follow each other (the first page), the account follows 豆豆 (second)
        // and 波波 follows the account (third); 陈 is put straight onto the blacklist (fourth).
        post("relation/follow", "token=" + friend.token + "&targetId=" + me.guid);
        post("relation/follow", "token=" + me.token + "&targetId=" + friend.guid);
        post("relation/follow", "token=" + me.token + "&targetId=" + follow.guid);
        post("relation/follow", "token=" + fan.token + "&targetId=" + me.guid);
        store.black(me.guid, black.guid);
        ContactsActivity a = open(ContactsActivity.class, null);
        ViewPager vp = a.findViewById(R.id.vp);
        // Each page shows a letter header followed by the names under it.
        until(() -> texts(page(vp)).equals(Arrays.asList("A", "Amy")));
        click(a.findViewById(R.id.rb1));
        until(() -> texts(page(vp)).equals(Arrays.asList("D", "豆豆")));
        click(a.findViewById(R.id.rb2));
        until(() -> texts(page(vp)).equals(Arrays.asList("B", "波波")));
        // Following the fan back takes them off the fans page and adds them to the friend list, as
        // the server's reply confirms.
        click(page(vp).findViewById(R.id.im_focus));
        until(() -> texts(page(vp)).isEmpty());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(post("relation/getFriendList", "token=" + me.token).contains(fan.guid));
        // Turning the pager also checks the matching radio button.
        vp.setCurrentItem(3);
        assertTrue(((android.widget.RadioButton) a.findViewById(R.id.rb3)).isChecked());
        until(() -> texts(page(vp)).equals(Arrays.asList("C", "陈", "解除")));
        click(find(page(vp), "解除"));
        until(() -> texts(page(vp)).isEmpty());
        // The blacklist entry is gone from the store itself, not only from the screen.
        assertFalse(store.blacks.get(me.guid).contains(black.guid));
    }

    private static String asset(Activity a, String name) {
        try (InputStream in = a.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // A missing or unreadable asset fails the test with its name.
            throw new AssertionError(name, e);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupted pause fails the test instead of being ignored.
            throw new RuntimeException(e);
        }
    }
}
