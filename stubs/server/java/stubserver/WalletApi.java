/*
 * Stub backend (stubs/server): the wallet — balance and bound withdrawal account, flows, withdrawals (multiples of
 * 500), and top-ups: topUp makes an unpaid order of a package from the data file; it stays unpaid unless
 * Store.markPaid reports it paid (no payment gateway here), and queryTopUp says so.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class WalletApi {

    WalletApi(StubServer s) {
        Store store = s.store;
        s.route("system/topUpConfig", req -> Util.map("result", StubServer.GSON.fromJson(store.data.get("topUpPackages"), Object.class)));
        // payType 1 Alipay, 2 WeChat.
        s.route("system/topUp", req -> {
            Store.User me = store.auth(req);
            Store.TopUp t = new Store.TopUp();
            for (com.google.gson.JsonElement e : store.data.getAsJsonArray("topUpPackages")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(req.get("id"))) t.pack = e.getAsJsonObject();
            }
            if (t.pack == null) throw new StubServer.ApiError(160, "充值套餐不存在");
            t.outTradeNo = "topup" + store.nextId();
            t.guid = me.guid;
            t.payType = req.get("payType");
            store.topUps.put(t.outTradeNo, t);
            return payInfo(t.payType, t.outTradeNo, t.pack.get("rmb").getAsInt(), me, store);
        });
        s.route("system/queryTopUp", req -> {
            Store.User me = store.auth(req);
            Store.TopUp t = store.topUps.get(req.get("outTradeNo"));
            if (t == null || !t.guid.equals(me.guid)) throw new StubServer.ApiError(161, "订单不存在");
            if (!t.paid) throw new StubServer.ApiError(162, "订单未支付");
            return Util.map("balance", me.currentBalanceLB);
        });
        s.route("wallet/info", req -> {
            Store.User me = store.auth(req);
            List<Object> accounts = new ArrayList<>();
            if (me.bindAccount != null) accounts.add(Util.map("account", me.bindAccount, "name", me.bindAccountName));
            return Util.map("currentBalanceLB", me.currentBalanceLB, "accounts", accounts);
        });
        s.route("wallet/flowList", req -> {
            Store.User me = store.auth(req);
            List<Object> out = new ArrayList<>();
            for (Store.Flow f : Util.page(flows(store, me, null), req, store)) {
                out.add(Util.map("createTime", String.valueOf(f.createTime), "avatar", f.avatar, "remark", f.memo,
                        "type", f.type, "money", String.valueOf(f.money)));
            }
            return Util.map("walletFlows", out);
        });
        // type 1 income, 2 expense.
        s.route("wallet/userWalletFlowList", req -> {
            Store.User me = store.auth(req);
            List<Object> out = new ArrayList<>();
            for (Store.Flow f : Util.page(flows(store, me, req.get("type")), req, store)) {
                out.add(Util.map("createTime", String.valueOf(f.createTime), "source", f.source, "type", f.type,
                        "memo", f.memo, "moneyLB", String.valueOf(f.money), "afterBalanceLB", String.valueOf(f.afterBalance)));
            }
            return Util.map("list", out);
        });
        s.route("applyExtract", req -> {
            Store.User me = store.auth(req);
            int money = Util.toInt(req.get("extractMoney"));
            if (money <= 0 || money % 500 != 0) throw new StubServer.ApiError(163, "提现约币数需为500的倍数");
            if (Util.empty(req.get("account"))) throw new StubServer.ApiError(164, "请先绑定提现账户");
            if (money > me.balance()) throw new StubServer.ApiError(2001, "余额不足");
            store.flow(me, -money, "18", "提现" + money + "约币到" + req.get("account"), null);
            return Util.map("balance", me.currentBalanceLB);
        });
        s.route("getUserBindAccount", req -> {
            Store.User me = store.auth(req);
            if (me.bindAccount == null) throw new StubServer.ApiError(165, "未绑定提现账户");
            return Util.map("bindAccountModel", Util.map("account", me.bindAccount, "name", me.bindAccountName));
        });
        s.route("addUserBindAccount", req -> {
            Store.User me = store.auth(req);
            if (me.bindAccount != null) throw new StubServer.ApiError(166, "已绑定提现账户");
            bind(me, req);
            return null;
        });
        s.route("updateUserBindAccount", req -> {
            Store.User me = store.auth(req);
            if (me.bindAccount == null) throw new StubServer.ApiError(165, "未绑定提现账户");
            bind(me, req);
            return null;
        });
    }

    private static void bind(Store.User me, StubServer.Req req) {
        if (Util.empty(req.get("account")) || Util.empty(req.get("accountName"))) {
            throw new StubServer.ApiError(167, "请输入账户和姓名");
        }
        me.bindAccount = req.get("account");
        me.bindAccountName = req.get("accountName");
    }

    /** The user's flows, newest first, optionally of one type. */
    private static List<Store.Flow> flows(Store store, Store.User me, String type) {
        List<Store.Flow> list = new ArrayList<>();
        for (int i = store.flows.size() - 1; i >= 0; i--) {
            Store.Flow f = store.flows.get(i);
            if (f.guid.equals(me.guid) && (Util.empty(type) || f.type.equals(type))) list.add(f);
        }
        return list;
    }

    /**
     * The payment info for a trade (PayForInfo): the order string an Alipay client would sign, or the WeChat
     * prepay fields; unsigned, since no gateway exists here. payType 3 (wallet) carries only the trade number.
     */
    static Map<String, Object> payInfo(String payType, String tradeNo, int amount, Store.User u, Store store) {
        String nonce = Integer.toHexString(store.nextId() * 2654435 + tradeNo.hashCode());
        Object alipay = "1".equals(payType) ? "out_trade_no=" + tradeNo + "&total_amount=" + amount + "&buyer=" + u.guid : null;
        Object tenpay = "2".equals(payType) ? Util.map("appid", "", "partnerid", "", "prepayid", tradeNo,
                "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay",
                "sign", "") : null;
        return Util.map("payType", payType, "tradeNo", tradeNo, "alipaySignature", alipay, "tenpayAppSignInfo", tenpay,
                "targetPhone", null);
    }
}
