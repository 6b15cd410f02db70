/*
 * Robolectric tests of the order flow: each test first seeds the stub server through OrderBase's
 * HTTP helpers (users, skills, applications, acceptances, payments, comments), logs one user into
 * the app, and only then builds the screen under test. The test then drives the order tab, the
 * order list, the pay, evaluate and image-picker screens by taps, and checks cards, dialogs,
 * toasts and started intents, and then the store's state. Robolectric only records the intents an
 * activity starts, so each test builds the started activity itself from `nextStarted` and hands
 * its result back with `receiveResult`, as the system would.
 */
package com.raltavik.app.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.raltavik.app.R;
import com.raltavik.app.ui.activity.EvaluateActivity;
import com.raltavik.app.ui.activity.InvitationListActivity;
import com.raltavik.app.ui.activity.MenuActivity;
import com.raltavik.app.ui.activity.PayTypeSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders on a user's skill, the order tab, evaluation and the first-order reward (issue 9). */
public class OrderTest extends OrderBase {

    /**
     * The balance is a string, as the store keeps it; it is set under the store lock, as the other
     * helpers do, before `login` fetches the user info, so the app's copy starts with the same
     * balance.
     */
    static Store.User loginWith(String balance) {
        Store.User me = newUser("pw");
        synchronized (store()) {
            me.currentBalanceLB = balance;
        }
        return login(me);
    }

    /**
     * Builds the order list on its own, outside the menu; `setup` carries it through create, start
     * and resume before the test taps anything.
     */
    static InvitationListActivity orders() {
        return Robolectric.buildActivity(InvitationListActivity.class).setup().get();
    }

    /** The list row (card) a view is in. */
    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The loop stops at the child directly under the RecyclerView, so the view passed in must
        // lie inside a list row.
        return v;
    }

    @Test
    public void orderTabListsBothSidesAndRefreshesOnSecondTap() {
        // A zero balance is enough here because nothing is paid.
        Store.User me = loginWith("0");
        apply(me, skill(other("技能主"), "唱歌", 30));
        apply(other("申请人"), skill(me, "聊天", 20));

        // Frames are paused in OrderBase, so `run(100)` lets the menu's first posts and frames
        // happen before the tab is tapped.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        run(100);
        click(menu.findViewById(R.id.radio_order));
        until(() -> find(content(menu), "等待对方回复") != null);
        assertTrue(texts(row(find(content(menu), "唱歌"))).containsAll(Arrays.asList("技能主", "30约币/单", "唱歌说明")));
        assertFalse(find(content(menu), "立即约Ta").isEnabled());
        click(menu.findViewById(R.id.rb_two_invitation));
        until(() -> find(content(menu), "等待您确认接单") != null);
        assertTrue(find(content(menu), "开启任务").isEnabled());

        // A third application arrives while the tab is already open; it stays hidden after 100 ms
        // and appears only once the order radio is tapped a second time.
        apply(other("新申请人"), skill(me, "跳舞", 40));
        run(100);
        assertNull(find(content(menu), "跳舞"));
        click(menu.findViewById(R.id.radio_order));
        until(() -> find(content(menu), "跳舞") != null);
    }

    @Test
    public void ownerAcceptsAnApplication() {
        Store.User me = loginWith("0");
        Store.User applicant = other("申请人");
        apply(applicant, skill(me, "聊天", 20));

        InvitationListActivity list = orders();
        click(list.findViewById(R.id.rb_two_invitation));
        until(() -> find(content(list), "开启任务") != null);
        click(find(content(list), "开启任务"));
        // `untilShown` waits for the confirm dialog and then one frame more, so the tap on "确定" is
        // not dropped.
        untilShown(OrderBase::dialogView, "确定接受对方申请，并开启任务?");
        click(find(dialogView(), "确定"));
        until(() -> find(content(list), "等待对方付款") != null);
        assertFalse(find(content(list), "开启任务").isEnabled());
        // The check goes through the server, as the applicant's app would: after acceptance the
        // applicant's order carries status "2".
        assertTrue(post("chatOrder/myTasks", "token=" + applicant.token + "&type=1&start=0").contains("\"status\":\"2\""));
    }

    @Test
    public void applicantPaysFromTheWallet() {
        // The balance of 100 and the price of 30 give the figures checked below.
        Store.User me = loginWith("100");
        Store.User owner = other("技能主");
        String id = apply(me, skill(owner, "唱歌", 30));
        ok(post("chatOrder/accept", "token=" + owner.token + "&orderId=" + id));

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        run(100);
        click(menu.findViewById(R.id.radio_order));
        until(() -> find(content(menu), "付款约Ta") != null);
        assertNotNull(find(content(menu), "等待您支付保证金"));
        click(find(content(menu), "付款约Ta"));
        // The pay button's intent is used to build the pay screen by hand.
        Intent started = nextStarted(menu);
        PayTypeSelectActivity pay = Robolectric.buildActivity(PayTypeSelectActivity.class, started).setup().get();
        run(100);
        // The wallet row is found by its label, which shows the balance of 100; tapping the row
        // chooses the wallet before "tv_pay" confirms.
        click(row(find(content(pay), "我的钱包 ( 剩余100约币 )")));
        click(pay.findViewById(R.id.tv_pay));
        assertTrue(pay.isFinishing());

        // Hands the pay screen's result back to the menu as if it had returned, which starts the
        // wallet payment.
        shadowOf(menu).receiveResult(started, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        untilShown(OrderBase::dialogView, "支付成功");
        assertTrue(ShadowToast.showedToast("支付成功"));
        // 100 − 30 = 70 in both the app's user and the server's store; the owner, who started at
        // 500 from `other`, gets 500 + 30 = 530.
        assertEquals("70", user().getCurrentBalanceLB());
        assertEquals("70", me.currentBalanceLB);
        assertEquals("530", owner.currentBalanceLB);
        // The success dialog's call button dials the owner's phone.
        click(dialogView().findViewById(R.id.tv_phone_ta));
        assertEquals("tel:" + owner.phone, nextStarted(menu).getDataString());
        until(() -> find(content(menu), "任务进行中") != null);
    }

    @Test
    public void applicantEvaluates() {
        Store.User me = loginWith("100");
        Store.User owner = other("技能主");
        underWay(me, owner, skill(owner, "唱歌", 30));

        InvitationListActivity list = orders();
        until(() -> find(content(list), "评价") != null);
        click(find(content(list), "评价"));
        Intent started = nextStarted(list);
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, started).setup().get();
        // Choosing "rb_4" shows the popularity warning of 5, which the owner's store entry must
        // show after sending.
        click(evaluate.findViewById(R.id.rb_4));
        assertEquals("对方提升5点人气", ((TextView) evaluate.findViewById(R.id.tv_warning)).getText().toString());
        EditText et = evaluate.findViewById(R.id.et);
        // Sixty characters are typed, but the field keeps 50, and the counter of characters left
        // reads "0".
        et.setText(new String(new char[60]).replace('\0', '好'));
        assertEquals(50, et.length());
        assertEquals("0", ((TextView) evaluate.findViewById(R.id.tv_text_count)).getText().toString());
        click(evaluate.findViewById(R.id.tv_sure));
        until(evaluate::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());
        assertEquals("5", owner.popularity);

        // The evaluate result is handed back by hand, and the card then turns to "已评价".
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        until(() -> find(content(list), "已评价") != null);
    }

    /** Opened from an order message, the list holds that order alone; recreated, it shows one list, which an evaluation reloads. */
    @Test
    public void anOrderOpenedByItsIdStaysAloneThroughARecreate() {
        Store.User me = loginWith("100");
        Store.User owner = other("技能主");
        // A second order that must never appear in the list, because the list was opened for the
        // other order's id.
        apply(me, skill(owner, "跳舞", 20));
        String id = underWay(me, owner, skill(owner, "唱歌", 30));
        Intent intent = new Intent().putExtra("orderId", id);
        ActivityController<InvitationListActivity> c = Robolectric.buildActivity(InvitationListActivity.class, intent).setup();
        until(() -> find(content(c.get()), "唱歌") != null);
        // A further second lets any later load add rows before the check that "跳舞" is absent.
        run(1000);
        assertNull(find(content(c.get()), "跳舞"));

        Bundle state = new Bundle();
        // Saves state and destroys the activity, then rebuilds it with the same intent and that
        // state; "fl_container" must then hold one list, not two.
        c.pause().stop().saveInstanceState(state).destroy();
        InvitationListActivity list = Robolectric.buildActivity(InvitationListActivity.class, intent).setup(state).get();
        until(() -> find(content(list), "评价") != null);
        assertEquals(1, ((ViewGroup) list.findViewById(R.id.fl_container)).getChildCount());
        click(find(content(list), "评价"));
        // The comment is posted to the server directly instead of through the evaluate screen; the
        // RESULT_OK handed back then makes the list reload and show "已评价".
        ok(post("chatOrder/comment", "token=" + me.token + "&type=2&orderId=" + id));
        shadowOf(list).receiveResult(nextStarted(list), Activity.RESULT_OK, null);
        until(() -> find(content(list), "已评价") != null);
    }

    @Test
    public void cardCallsMessagesSupportAndOpensProfile() {
        Store.User me = loginWith("100");
        Store.User owner = other("技能主");
        underWay(me, owner, skill(owner, "唱歌", 30));
        String bad = underWay(me, owner, skill(owner, "跳舞", 20));
        // A comment of type 0 with content "差" puts this second order into the support state,
        // whose card shows "联系客服" (compare the fourth row of the table in `statusAndButtonTable`).
        ok(post("chatOrder/comment", "token=" + me.token + "&orderId=" + bad + "&type=0&content=差"));

        InvitationListActivity list = orders();
        until(() -> find(content(list), "联系客服") != null);
        View card = row(find(content(list), "唱歌"));
        click(card.findViewById(R.id.im_take_phone));
        assertEquals("tel:" + owner.phone, nextStarted(list).getDataString());
        click(card.findViewById(R.id.im_take_message));
        Intent chat = nextStarted(list);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(owner.guid, chat.getStringExtra("guid"));
        // The avatar extra is the resource host followed by the owner's stored avatar path.
        assertEquals(com.raltavik.app.config.URL.getInstance().SHOW_RESOURSE_HOST() + owner.avatar, chat.getStringExtra("avatar"));
        click(find(content(list), "联系客服"));
        assertEquals("tel:021-00000000", nextStarted(list).getDataString());
        // Tapping the avatar opens a profile with the owner's guid.
        click(card.findViewById(R.id.iv_avatar));
        Intent profile = nextStarted(list);
        assertEquals(owner.guid, profile.getStringExtra("guid"));
    }

    @Test
    public void firstOrderRewardTakesIdPhotosThenClaims() throws Exception {
        Store.User me = loginWith("0");
        Store.Skill k = skill(me, "聊天", 20);
        // Twenty applicants each apply and pay in one request ("applyPay"), and the skill's owner
        // accepts each, so the reward tab counts 20 of 20.
        for (int i = 0; i < 20; i++) {
            Store.User a = other("首单" + i);
            ok(post("chatOrder/applyPay", "token=" + a.token + "&providerGuid=" + me.guid + "&skillId=" + k.id));
            ok(post("chatOrder/accept", "token=" + me.token + "&orderId=" + orderId(a, "1")));
        }
        // Writes a 4 × 4 PNG to external storage so the image picker has one item to choose.
        File photo = new File(Environment.getExternalStorageDirectory(), "id.png");
        try (FileOutputStream o = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        }

        InvitationListActivity list = orders();
        click(list.findViewById(R.id.rb_three_invitation));
        until(() -> find(content(list), "20/20") != null);
        // The first pass picks the front ID photo and the second the back; the dialog is opened
        // again for each pass.
        for (int side : new int[]{R.id.iv_posi_id, R.id.iv_oppo_id}) {
            click(shown(content(list), R.id.rl_float_button));
            untilShown(OrderBase::dialogView, "您当前未申请奖励的首单任务：20/20");
            // On the first pass, claiming before any photo is uploaded only shows the toast asking
            // for both sides.
            if (side == R.id.iv_posi_id) {
                click(dialogView().findViewById(R.id.btn_ok_get));
                assertTrue(ShadowToast.showedToast("请上传身份证正反面，进行身份验证后再领取"));
            }
            click(dialogView().findViewById(side));
            // Tapping a photo side closes the dialog before the picker starts.
            assertNull(dialogView());
            Intent pick = nextStarted(list);
            Activity picker = Robolectric.buildActivity(com.lzy.imagepicker.ui.ImageGridActivity.class, pick).setup().get();
            run(100);
            GridView grid = findGrid(content(picker));
            // Picks the first grid item, the PNG written above; the picker's result is then handed
            // back to the list.
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            shadowOf(list).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            // The upload counts as done once the server's audit info holds a "files/" path under
            // the key for that side.
            String key = side == R.id.iv_posi_id ? "\"frontPath\":\"files/" : "\"oppositePath\":\"files/";
            until(() -> post("user/getAuditInfo", "token=" + me.token).contains(key));
        }
        click(shown(content(list), R.id.rl_float_button));
        untilShown(OrderBase::dialogView, "您当前未申请奖励的首单任务：20/20");
        run(500);
        click(dialogView().findViewById(R.id.btn_ok_get));
        until(() -> ShadowToast.showedToast("领取奖励成功！审核成功后将发放奖励至钱包"));
        // After the claim, the server's count of unclaimed first orders is 0.
        assertTrue(post("chatOrder/myTasks", "token=" + me.token + "&type=3&start=0").contains("\"firstChatOrderSumCounts\":0"));
    }

    /**
     * Depth-first search that returns the first GridView met, or null if the tree holds none.
     */
    static GridView findGrid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((android.view.ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    /** Each status of an order, as the applicant ("0") and the skill's owner ("1") see its card. */
    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void statusAndButtonTable() {
        // Builds five orders, one per state, in the order of the table rows: applied; accepted;
        // under way; under way, then commented with type 0; under way, then commented with type 2.
        Store.User applicant = loginWith("500");
        Store.User owner = other("技能主");
        apply(applicant, skill(owner, "技能1", 10));
        ok(post("chatOrder/accept", "token=" + owner.token + "&orderId=" + apply(applicant, skill(owner, "技能2", 10))));
        underWay(applicant, owner, skill(owner, "技能3", 10));
        ok(post("chatOrder/comment", "token=" + applicant.token + "&type=0&orderId=" + underWay(applicant, owner, skill(owner, "技能4", 10))));
        ok(post("chatOrder/comment", "token=" + applicant.token + "&type=2&orderId=" + underWay(applicant, owner, skill(owner, "技能5", 10))));

        // Each row holds the status text, the button text, and "on" or "off" for whether the
        // button is enabled, for the skill with the number of the row plus one.
        String[][] applicantSees = {{"等待对方回复", "立即约Ta", "off"}, {"等待您支付保证金", "付款约Ta", "on"}, {"任务进行中", "评价", "on"},
                {"客服处理中", "联系客服", "on"}, {"", "已评价", "on"}};
        String[][] ownerSees = {{"等待您确认接单", "开启任务", "on"}, {"等待对方付款", "开启任务", "off"}, {"任务进行中", "任务进行中", "off"},
                {"客服处理中", "联系客服", "on"}, {"", "已评价", "on"}};
        checkCards(orders(), R.id.rb_one_invitation, applicantSees);
        // Logging in as the owner switches the app's user, so the next list shows the same five
        // orders from the owner's side.
        login(owner);
        checkCards(orders(), R.id.rb_two_invitation, ownerSees);
    }

    /**
     * Waits until the first and the last card are loaded, then builds one string per card, so a
     * failed check shows all three fields of that card together.
     */
    private static void checkCards(InvitationListActivity list, int tab, String[][] table) {
        click(list.findViewById(tab));
        until(() -> find(content(list), "技能1") != null && find(content(list), "技能5") != null);
        for (int i = 0; i < table.length; i++) {
            View card = row(find(content(list), "技能" + (i + 1)));
            String shown = "技能" + (i + 1) + ": " + ((TextView) card.findViewById(R.id.tv_status)).getText() + " / "
                    + ((TextView) card.findViewById(R.id.tv_confirm)).getText() + " / " + (card.findViewById(R.id.tv_confirm).isEnabled() ? "on" : "off");
            assertEquals("技能" + (i + 1) + ": " + table[i][0] + " / " + table[i][1] + " / " + table[i][2], shown);
        }
    }

    /** The wallet can pay only a price below the balance; short, it is marked and cannot be chosen. */
    @Test
    public void walletPaysOnlyAboveThePrice() {
        // With 30 in the bean, a balance of 30 must be marked short and cannot be chosen, while 31
        // is enough.
        for (String balance : new String[]{"30", "31"}) {
            user().setCurrentBalanceLB(balance);
            Intent intent = new Intent().putExtra("bean", new PayTypeSelectActivity.PayInitBean("", "唱歌", "", 30));
            PayTypeSelectActivity pay = Robolectric.buildActivity(PayTypeSelectActivity.class, intent).setup().get();
            run(100);
            View wallet = row(find(content(pay), "我的钱包 ( 剩余" + balance + "约币 )"));
            // The short mark shows only for the balance of 30.
            assertEquals("30".equals(balance), wallet.findViewById(R.id.tv_not_enough).isShown());
            click(wallet);
            run(100);
            click(pay.findViewById(R.id.tv_pay));
            if ("30".equals(balance)) {
                assertEquals("请选择付款方式", ShadowToast.getTextOfLatestToast());
                assertFalse(pay.isFinishing());
            } else {
                // With 31, the result intent carries `PAY_FOR_WALLET` under "RESULT".
                assertEquals(PayTypeSelectActivity.PAY_FOR_WALLET, shadowOf(pay).getResultIntent().getIntExtra("RESULT", 0));
            }
        }
    }
}
