/*
 * Robolectric tests that drive the wallet screens (recharge, balance with income and expense
 * lists, bill, withdrawal and account binding) against the shared StubServer, whose Store holds
 * users, top-ups and balance flows. Each test logs in a fresh user through YunDanUrlService, seeds
 * flows straight into the Store, opens an activity with open(), then waits with runUntil for the
 * asynchronous loads before reading what the screen rendered through rows, allRows and
 * joinedTexts. Payment results come from the static paidForTests switches on PayTask and
 * WXAPIFactory, which every test shares and which unpaid() resets after each one.
 */
package com.raltavik.app.wallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.http.YunDanUrlService;
import com.http.model.request.BindAccountReqDto;
import com.http.model.request.CheckRechargeReqDto;
import com.raltavik.app.AppTest;
import com.raltavik.app.R;
import com.raltavik.app.ui.activity.BillActivity;
import com.raltavik.app.ui.activity.BindAccountFirstActivity;
import com.raltavik.app.ui.activity.BindAccountSecondActivity;
import com.raltavik.app.ui.activity.RechargeActivity;
import com.raltavik.app.ui.activity.ToCashActivity;
import com.raltavik.app.ui.activity.ToCashDescActivity;
import com.raltavik.app.ui.activity.WalletBalanceActivity;
import com.raltavik.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet: recharge, balance with income and expense, bill, withdrawal and the bound account (issue 10). */
public class WalletTest extends AppTest {

    /**
     * One Store for the whole run, so data persists between tests; each test isolates itself by
     * working on the new user that login() creates.
     */
    private final Store store = StubServer.shared().store;

    /**
     * Runs after every test so that a test that turned a switch on cannot make later tests see a
     * paid result.
     */
    @After
    public void unpaid() {
        PayTask.paidForTests = false;
        WXAPIFactory.paidForTests = false;
    }

    /** A new account, logged in as the app does after a login. */
    private Store.User login() {
        Store.User u = newUser("secret1");
        // Logs in with the same password the user was made with, blocks for the first response,
        // and stores its data as the app's user info so later service calls act for this user.
        user().setUserInfo(YunDanUrlService.SERVICE.login(u.phone, "secret1", "model", "device", "127.0.0.1", "2")
                .toBlocking().first().getData());
        return u;
    }

    /** Binds a withdrawal account as the binding screen does. */
    private static void bind(String account) {
        BindAccountReqDto dto = new BindAccountReqDto();
        dto.setAccount(account);
        dto.setAccountName("张三");
        dto.setBindAccountType("ALIPAY");
        // Fails the test at once if the server refuses the binding; the holder name and the ALIPAY
        // type are always the same.
        assertTrue(YunDanUrlService.SERVICE.bindAccount(dto).toBlocking().first().isSuccess());
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() takes the activity through create, start and resume; run(300) then lets the
        // loads it posted proceed before the activity is returned.
        T a = Robolectric.buildActivity(c, intent).setup().get();
        run(300);
        return a;
    }

    private static <T extends Activity> T open(Class<T> c) {
        return open(c, null);
    }

    /** The texts of the RecyclerView's laid-out rows, each row's TextViews joined by "|". */
    private static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Only laid-out children are read, so rows scrolled off screen are missing; allRows covers
        // those.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(joinedTexts(rv.getChildAt(i)));
        return out;
    }

    /** Every row's texts, scrolling each into view. */
    private static List<String> allRows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Scrolling and then running briefly lets position i be laid out and bound;
            // findViewHolderForAdapterPosition gives null for a position that is not laid out, and
            // the next line would throw.
            rv.scrollToPosition(i);
            run(20);
            out.add(joinedTexts(rv.findViewHolderForAdapterPosition(i).itemView));
        }
        return out;
    }

    private static String joinedTexts(View v) {
        // A hidden TextView counts as empty, so it drops out of the joined row.
        if (v instanceof TextView) return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = joinedTexts(((ViewGroup) v).getChildAt(i));
                // The separator goes only between non-empty parts: children "60约币", a hidden label
                // and "充值6元" join to "60约币|充值6元".
                if (!t.isEmpty()) b.append(b.length() > 0 ? "|" : "").append(t);
            }
        }
        return b.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Taps the package cell and the pay method, and answers the trade number the server made. */
    private String choose(RechargeActivity a, int cell, String method) {
        // The new order's trade number is read as the key at this index, so this relies on topUps
        // iterating in the order the orders were made.
        int before = store.topUps.size();
        click(((RecyclerView) a.findViewById(R.id.rv_recharge)).getChildAt(cell));
        // The pay-method menu is the most recent dialog; its views are searched by the visible
        // method text.
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        menu.findViewsWithText(found, method, View.FIND_VIEWS_WITH_TEXT);
        click(found.get(0));
        // Waits until the server has recorded the order the tap created.
        runUntil(() -> store.topUps.size() > before);
        return new ArrayList<>(store.topUps.keySet()).get(before);
    }

    /** WeChat hands its answer to the app's WXPayEntryActivity, which the stand-in starts. */
    private static void wechatAnswers(RechargeActivity a) {
        // Waits until the app has started another activity, then opens WXPayEntryActivity with
        // that intent as the payment answer.
        runUntil(() -> shadowOf(a.getApplication()).peekNextStartedActivity() != null);
        open(WXPayEntryActivity.class, nextStarted(a));
    }

    @Test
    public void rechargeListsPackagesAndAnUnpaidAlipayOrderLeavesTheBalance() {
        Store.User u = login();
        RechargeActivity a = open(RechargeActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_recharge);
        runUntil(() -> rv.getChildCount() >= 4);
        // Cell 0 is the plain package; cell 1 carries a bonus line between coins and price.
        assertEquals("60约币|充值6元", rows(rv).get(0));
        assertEquals("300约币|多送10约币|充值30元", rows(rv).get(1));
        assertFalse(rows(rv).contains("正在加载..."));

        // With PayTask.paidForTests false, Alipay answers cancelled, so the app's progress dialog
        // reads 支付失败.
        String trade = choose(a, 1, "支付宝");
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && "支付失败".equals(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage()));
        // Neither the screen nor the server balance moves after a failed payment.
        assertEquals("0", text(a, R.id.tv_balance_recharge));
        assertEquals("0", u.currentBalanceLB);
        // Asks the server directly about the same trade number, which must still be unpaid.
        CheckRechargeReqDto q = new CheckRechargeReqDto();
        q.setPayType("1");
        q.setOutTradeNo(trade);
        assertEquals("订单未支付", YunDanUrlService.SERVICE.checkRecharge(q).toBlocking().first().getMessage());
    }

    @Test
    public void aCancelledWechatPaymentSaysRechargeFailed() {
        Store.User u = login();
        RechargeActivity a = open(RechargeActivity.class);
        runUntil(() -> ((RecyclerView) a.findViewById(R.id.rv_recharge)).getChildCount() >= 4);
        // WXAPIFactory.paidForTests is false here, so the WeChat answer is a cancellation.
        choose(a, 2, "微信");
        wechatAnswers(a);
        // Gives the app time to show its toast after handling the answer.
        run(1200);
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(a, R.id.tv_balance_recharge));
        assertEquals("0", u.currentBalanceLB);
    }

    @Test
    public void aPaidWechatPaymentRaisesTheBalanceByThePackage() {
        Store.User u = login();
        RechargeActivity a = open(RechargeActivity.class);
        runUntil(() -> ((RecyclerView) a.findViewById(R.id.rv_recharge)).getChildCount() >= 4);
        // Set before choosing so the WeChat answer comes back paid.
        WXAPIFactory.paidForTests = true;
        String trade = choose(a, 1, "微信");
        // Marks the order paid on the server too, so the app's check of the order succeeds.
        assertTrue(store.markPaid(trade));
        wechatAnswers(a);
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && "支付成功".equals(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage()));
        run(1100);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // Package 1 is 300 coins plus 10 extra: 300 + 10 = 310.
        assertEquals("310", text(a, R.id.tv_balance_recharge));
        assertEquals("310", u.currentBalanceLB);
    }

    @Test
    public void walletShowsBalanceIncomeExpenseAndItsEntries() {
        Store.User u = login();
        // Flows are +800 then -300, so the balance is 800 - 300 = 500.
        store.flow(u, 800, "204", "与用户通话收入", null);
        store.flow(u, -300, "205", "与用户通话支出", null);
        WalletBalanceActivity a = open(WalletBalanceActivity.class);
        assertEquals("500约币", text(a, R.id.tv_balance_wallet));
        RecyclerView income = a.findViewById(R.id.rv_income);
        runUntil(() -> income.getChildCount() > 0);
        // The leading ".*\|" skips any texts before the label; the row shows the balance after
        // that flow, 800.
        assertTrue(rows(income).get(0), rows(income).get(0).matches(".*\\|· 电话聊天收入\\|与用户通话收入\\|\\+800\\|余额：800"));
        click(a.findViewById(R.id.rb_expend_wallet));
        RecyclerView expend = a.findViewById(R.id.rv_expend);
        runUntil(() -> expend.getChildCount() > 0);
        // The expense row shows the balance after it: 800 - 300 = 500.
        assertTrue(rows(expend).get(0), rows(expend).get(0).matches(".*\\|· 聊天支出\\|与用户通话支出\\|-300\\|余额：500"));

        // Each tap is checked by the intent it started, not by opening the target screen.
        click(a.findViewById(R.id.tv_bill_wallet));
        assertEquals(BillActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a.findViewById(R.id.tv_tocash_wallet));
        assertEquals(ToCashActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a.findViewById(R.id.tv_recharge_wallet));
        assertEquals(RechargeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void flowsAreLabelledBySource() {
        Store.User u = login();
        // Income codes are seeded with +100 and expense codes with -10; each row's label is
        // checked in seeded order.
        String[] in = {"202", "203", "8888", "7777", "204", "206", "208"};
        String[] out = {"201", "18", "205", "207"};
        for (String s : in) store.flow(u, 100, s, "收入" + s, null);
        for (String s : out) store.flow(u, -10, s, "支出" + s, null);
        WalletBalanceActivity a = open(WalletBalanceActivity.class);
        RecyclerView income = a.findViewById(R.id.rv_income);
        // Seven income flows give eight items here, and below four expense flows give five; only
        // the flow rows are checked.
        runUntil(() -> income.getAdapter().getItemCount() == 8);
        List<String> rows = allRows(income);
        String[] inLabels = {"开启聊天通道", "充值收入", "电话聊天收入", "任务收入", "任务收入", "任务收入", "任务收入"};
        for (int i = 0; i < inLabels.length; i++) assertTrue(rows.get(i), rows.get(i).contains("|· " + inLabels[i] + "|"));
        click(a.findViewById(R.id.rb_expend_wallet));
        RecyclerView expend = a.findViewById(R.id.rv_expend);
        runUntil(() -> expend.getAdapter().getItemCount() == 5);
        rows = allRows(expend);
        String[] outLabels = {"开启聊天通道", "聊天支出", "提现支出", "任务支出"};
        for (int i = 0; i < outLabels.length; i++) assertTrue(rows.get(i), rows.get(i).contains("|· " + outLabels[i] + "|"));
    }

    @Test
    public void billListsAllFlowsUnderAMonthHeaderAndPages() {
        Store.User u = login();
        // 24 incomes of 10 to 240, then one expense of -50 made last, which therefore heads the
        // list.
        for (int i = 1; i <= 24; i++) store.flow(u, 10 * i, "204", "收入" + i, null);
        store.flow(u, -50, "18", "提现50约币", null);
        BillActivity a = open(BillActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_bill);
        runUntil(() -> rv.getChildCount() > 1);
        List<String> rows = rows(rv);
        // Calendar.MONTH counts from 0, hence the +1 to match the header, e.g. 0 becomes "1月".
        String month = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1 + "月";
        // Only the first row carries the month header; row 1 (收入24, +240) must not start with it.
        assertTrue(rows.get(0), rows.get(0).startsWith(month + "|") && rows.get(0).matches(".*\\|提现50约币\\|.*\\|-50"));
        assertTrue(rows.get(1), rows.get(1).matches("收入24\\|.*\\|\\+240") && !rows.get(1).startsWith(month));
        // The first page leaves 21 items for 25 flows, so the rest arrive only after scrolling.
        assertEquals(21, rv.getAdapter().getItemCount());
        rv.smoothScrollToPosition(20);
        // Scrolling near the end loads the next page, giving 26 items.
        runUntil(() -> rv.getAdapter().getItemCount() == 26);
        rv.smoothScrollToPosition(25);
        runUntil(() -> rows(rv).contains("没有更多了"));
        // The oldest flow, 收入1 (+10), sits just above the 没有更多了 row.
        assertTrue(rows(rv).get(rv.getChildCount() - 2).matches("收入1\\|.*\\|\\+10"));
    }

    private static boolean refreshing(Activity a, int id) {
        return ((SwipeRefreshLayout) a.findViewById(id)).isRefreshing();
    }

    @Test
    public void aFailedRefreshStopsTheSpinners() {
        Store.User u = login();
        // After a new token is issued on the server, the bill load is expected to fail with the
        // toast below.
        store.newToken(u);
        BillActivity a = open(BillActivity.class);
        // String.valueOf turns a missing toast into "null" so startsWith cannot throw while
        // waiting.
        runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("账单请求失败，请重试："));
        assertFalse(refreshing(a, R.id.srl_bill));
        WalletBalanceActivity w = open(WalletBalanceActivity.class);
        // Both wallet lists must also stop their spinners after the failed load.
        runUntil(() -> !refreshing(w, R.id.srl_income) && !refreshing(w, R.id.srl_expend));
    }

    /** The pager detaches a page out of its window and attaches it again, reusing the page's view. */
    @Test
    public void walletPagesRefreshAfterTheirViewsAreRebuilt() {
        Store.User u = login();
        WalletBalanceActivity a = open(WalletBalanceActivity.class);
        // Waits for the first loads to finish so the flow added next shows up only through the
        // refresh below.
        runUntil(() -> !refreshing(a, R.id.srl_income) && !refreshing(a, R.id.srl_expend));
        store.flow(u, 800, "204", "通话收入", null);
        FragmentManager fm = a.getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {
            // commitNow runs detach and attach at once, so the reattached view exists before
            // onRefresh is called; the cast requires each fragment to implement OnRefreshListener.
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
            ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
        }
        RecyclerView income = a.findViewById(R.id.rv_income);
        runUntil(() -> income.getChildCount() > 0 && !refreshing(a, R.id.srl_income));
        // The +800 row proves the refresh reached the rebuilt view.
        assertTrue(rows(income).get(0), rows(income).get(0).contains("|+800|"));
    }

    @Test
    public void aBillShorterThanTheScreenEndsWithoutScrolling() {
        Store.User u = login();
        // Two flows fit on one screen, so the list must end without any scrolling.
        store.flow(u, 30, "204", "收入30", null);
        store.flow(u, 40, "204", "收入40", null);
        BillActivity a = open(BillActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_bill);
        runUntil(() -> rows(rv).contains("没有更多了"));
        // Two flow rows plus one more item make 3.
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void withdrawalShowsTheAccountAndLowersTheBalance() {
        Store.User u = login();
        store.flow(u, 1200, "204", "通话收入", null);
        bind("pay@example.com");
        // ToCashActivity reads balance and rate from the app's user, so they are set there rather
        // than loaded.
        user().setCurrentBalanceLB("1200");
        user().setMoneyToRmbRate("0.1");
        ToCashActivity a = open(ToCashActivity.class);
        assertEquals("pay@example.com", text(a, R.id.tv_account));
        assertEquals("可提现金额为：1200约币", text(a, R.id.tv_balance_tocash));
        type(a, R.id.et_cash_num, "1000");
        // 1000 coins at rate 0.1 is 100, shown with two decimals.
        assertEquals("=100.00元", text(a, R.id.tv_to_rmb));
        click(a.findViewById(R.id.btn_confirm_cash));
        runUntil(a::isFinishing);
        assertEquals("提现申请成功", ShadowToast.getTextOfLatestToast());
        // 1200 - 1000 = 200, on the server and in the app's user alike.
        assertEquals("200", u.currentBalanceLB);
        assertEquals("200", user().getCurrentBalanceLB());

        ToCashActivity b = open(ToCashActivity.class);
        click(b.findViewById(R.id.tv_tocash_desc));
        assertEquals(ToCashDescActivity.class.getName(), nextStarted(b).getComponent().getClassName());
        assertTrue(open(ToCashDescActivity.class).findViewById(R.id.iv_back_tocash_desc) != null);
    }

    @Test
    public void withdrawalTakesOnlyANonEmptyMultipleOf500() {
        Store.User u = login();
        store.flow(u, 1200, "204", "通话收入", null);
        bind("pay@example.com");
        user().setMoneyToRmbRate("0.1");
        ToCashActivity a = open(ToCashActivity.class);
        // Confirming with an empty amount is refused before anything is sent.
        click(a.findViewById(R.id.btn_confirm_cash));
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_cash_num, "750");
        // 750 is not a multiple of 500, so no RMB value is shown for it.
        assertEquals("", text(a, R.id.tv_to_rmb));
        click(a.findViewById(R.id.btn_confirm_cash));
        run(300);
        assertEquals("请输入500的倍数", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The rejected withdrawal leaves the server balance at the seeded 1200.
        assertEquals("1200", u.currentBalanceLB);
    }

    @Test
    public void withdrawalWithoutABoundAccountSaysSo() {
        login();
        ToCashActivity a = open(ToCashActivity.class);
        // No bind() here, so the account line shows the prompt to bind.
        assertEquals("未绑定相关账户，请点击进行绑定", text(a, R.id.tv_account));
        // The pay-type row stays hidden while no account is bound.
        assertEquals(View.GONE, a.findViewById(R.id.ll_pay_type).getVisibility());
        type(a, R.id.et_cash_num, "500");
        click(a.findViewById(R.id.btn_confirm_cash));
        run(300);
        // Confirming repeats the same prompt and keeps the screen open.
        assertEquals("未绑定相关账户，请点击进行绑定", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void accountIsBoundThenChanged() {
        Store.User u = login();
        BindAccountFirstActivity first = open(BindAccountFirstActivity.class);
        // A new user has no bound account, so that block is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.ll_binded_account).getVisibility());
        click(first.findViewById(R.id.rl_bind_pay));
        BindAccountSecondActivity second = open(BindAccountSecondActivity.class, nextStarted(first));
        type(second, R.id.et_account, "pay@example.com");
        type(second, R.id.et_name_bind, "张三");
        click(second.findViewById(R.id.btn_confirm_bind));
        runUntil(second::isFinishing);
        // The first binding reports 绑定成功; binding again with an account already bound reports
        // 账户修改成功 instead.
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        first = open(BindAccountFirstActivity.class);
        assertEquals("pay@example.com", text(first, R.id.tv_binded_account));
        assertEquals("张三", text(first, R.id.tv_account_name));
        click(first.findViewById(R.id.rl_bind_pay));
        second = open(BindAccountSecondActivity.class, nextStarted(first));
        type(second, R.id.et_account, "new@example.com");
        type(second, R.id.et_name_bind, "张三");
        click(second.findViewById(R.id.btn_confirm_bind));
        runUntil(second::isFinishing);
        // Reopening the first screen reloads the account from the server, so it must show the new
        // address.
        assertEquals("账户修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("new@example.com", text(open(BindAccountFirstActivity.class), R.id.tv_binded_account));
    }
}
