/*
 * Stub backend (stubs/server): chat orders for a user's skills. applyPay pays at once from the wallet (a first order
 * of at most firstOrderMaxPrice costs 1 约币 unless both sides use the same device); apply asks first and is paid
 * (chatOrder/pay) after the provider accepts. Status: 1 waiting for the provider, 2 waiting for payment, 3 under way,
 * 4 badly rated (with customer service), 5 commented. The provider is paid when the order gets under way.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderApi {

    static class Order {
        int id;
        String applicant;
        String provider;
        String skillId;
        String skillName;
        String skillRemark;
        int price;
        int paid;
        boolean prepaid;
        String isFrist = "0";
        String status = "1";
        long createTime;
        boolean rewardClaimed;
    }

    private final Store store;

    OrderApi(StubServer s) {
        store = s.store;
        s.route("chatOrder/applyPay", req -> {
            Store.User me = store.auth(req);
            Order o = newOrder(me, req);
            Store.User provider = store.byGuid(o.provider);
            boolean sameDevice = me.deviceId != null && me.deviceId.equals(provider.deviceId);
            boolean first = "1".equals(me.firstChatOrder) && !sameDevice
                    && o.price <= store.data.get("firstOrderMaxPrice").getAsInt();
            int charge = first ? 1 : o.price;
            if (me.balance() < charge) throw new StubServer.ApiError(2001, "余额不足，请先充值");
            o.prepaid = true;
            o.isFrist = first ? "1" : "0";
            store.orders.add(o);
            pay(o, charge);
            me.firstChatOrder = "0";
            store.orderMsg(provider, o.id, me.nickName + "申请了您的" + o.skillName + "技能");
            return Util.map("balance", me.currentBalanceLB, "deviceIdEqual", sameDevice ? "1" : "0",
                    "reductionMoneyLB", String.valueOf(o.price - charge), "targetPhone", provider.phone);
        });
        s.route("chatOrder/apply", req -> {
            Store.User me = store.auth(req);
            Order o = newOrder(me, req);
            store.orders.add(o);
            store.orderMsg(store.byGuid(o.provider), o.id, me.nickName + "申请了您的" + o.skillName + "技能");
            return null;
        });
        s.route("chatOrder/accept", req -> {
            Order o = order(req.get("orderId"));
            Store.User me = store.auth(req);
            if (!o.provider.equals(me.guid) || !"1".equals(o.status)) throw new StubServer.ApiError(150, "订单状态已改变");
            if (o.prepaid) {
                start(o);
            } else {
                o.status = "2";
            }
            store.orderMsg(store.byGuid(o.applicant), o.id, me.nickName + "接受了您的" + o.skillName + "申请");
            return null;
        });
        // payType 3 pays from the wallet; 1 (Alipay) and 2 (WeChat) answer an unpaid trade that stays unpaid here.
        s.route("chatOrder/pay", req -> {
            Order o = order(req.get("orderId"));
            Store.User me = store.auth(req);
            if (!o.applicant.equals(me.guid) || !"2".equals(o.status)) throw new StubServer.ApiError(150, "订单状态已改变");
            String payType = req.get("payType");
            if ("3".equals(payType)) {
                if (me.balance() < o.price) throw new StubServer.ApiError(2001, "余额不足，请先充值");
                pay(o, o.price);
                start(o);
                Map<String, Object> info = WalletApi.payInfo(payType, "order" + o.id, o.price, me, store);
                info.put("targetPhone", store.byGuid(o.provider).phone);
                return info;
            }
            String tradeNo = "order" + o.id + "-" + store.nextId();
            store.tradeActions.put(tradeNo, () -> {
                if ("2".equals(o.status)) {
                    o.paid = o.price;
                    start(o);
                }
            });
            return WalletApi.payInfo(payType, tradeNo, o.price, me, store);
        });
        // type 0..4; 1 to 4 raise the provider's popularity by the rules "4".."7"; 0 (a bad one) goes to customer service.
        s.route("chatOrder/comment", req -> {
            Order o = order(req.get("orderId"));
            Store.User me = store.auth(req);
            if (!o.applicant.equals(me.guid) || !"3".equals(o.status)) throw new StubServer.ApiError(151, "订单不能评价");
            int type = Util.toInt(req.get("type"));
            if (type >= 1 && type <= 4) store.byGuid(o.provider).addPopularity(String.valueOf(type + 3), store.data);
            o.status = type == 0 ? "4" : "5";
            return Util.map();
        });
        // type 1: orders I applied for; 2: orders for my skills; 3: first orders for my skills. orderId picks one.
        s.route("chatOrder/myTasks", req -> {
            Store.User me = store.auth(req);
            String type = req.get("type");
            List<Order> list = new ArrayList<>();
            for (int i = store.orders.size() - 1; i >= 0; i--) {
                Order o = store.orders.get(i);
                boolean in = "1".equals(type) ? o.applicant.equals(me.guid) : o.provider.equals(me.guid)
                        && (!"3".equals(type) || "1".equals(o.isFrist));
                if (in && (Util.empty(req.get("orderId")) || String.valueOf(o.id).equals(req.get("orderId")))) list.add(o);
            }
            List<Object> tasks = new ArrayList<>();
            for (Order o : Util.page(list, req, store)) {
                boolean mySkill = o.provider.equals(me.guid);
                Store.User t = store.byGuid(mySkill ? o.applicant : o.provider);
                tasks.add(Util.map("isInvalid", "0", "isFrist", o.isFrist, "moneyLB", String.valueOf(o.price),
                        "phone", t.phone, "orderId", String.valueOf(o.id), "targetAvatar", t.avatar, "targetGuid", t.guid,
                        "nickName", t.nickName, "skillName", o.skillName, "skillRemark", o.skillRemark,
                        "money", String.valueOf(o.paid), "status", o.status, "createTime", String.valueOf(o.createTime),
                        "isMySkill", mySkill ? "1" : "0", "type", o.prepaid ? "1" : "2"));
            }
            return Util.map("firstChatOrderSumCounts", unclaimed(me).size(), "myTasks", tasks);
        });
        // With rewardOrderCount finished first orders and an identity on file, those orders are claimed for the reward.
        s.route("chatOrder/applyReward", req -> {
            Store.User me = store.auth(req);
            List<Order> unclaimed = unclaimed(me);
            int need = store.data.get("rewardOrderCount").getAsInt();
            if (unclaimed.size() < need) throw new StubServer.ApiError(152, "首单任务满" + need + "个才能领取奖励");
            if (me.identityFront.isEmpty() || me.identityOpposite.isEmpty()) throw new StubServer.ApiError(153, "请先完成身份认证");
            for (Order o : unclaimed.subList(0, need)) o.rewardClaimed = true;
            return null;
        });
        // The number of orders under way or done with each other user.
        s.route("chatOrder/successRecord", req -> {
            Store.User me = store.auth(req);
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Order o : store.orders) {
                if (("3".equals(o.status) || "5".equals(o.status)) && (o.applicant.equals(me.guid) || o.provider.equals(me.guid))) {
                    counts.merge(o.applicant.equals(me.guid) ? o.provider : o.applicant, 1, Integer::sum);
                }
            }
            List<Object> list = new ArrayList<>();
            counts.forEach((g, n) -> list.add(Util.map("targetGuid", g, "num", String.valueOf(n))));
            return Util.map("list", list);
        });
        // Opens chatting with targetGuid: pays the target's chat (type 2) skill price from the wallet.
        s.route("chatOrder/openChatChannel", req -> {
            Store.User me = store.auth(req);
            Store.User t = Util.user(store, req.get("targetGuid"));
            int price = Integer.parseInt(t.callSkill(2).money);
            if (me.balance() < price) throw new StubServer.ApiError(2001, "余额不足，请先充值");
            store.flow(me, -price, "207", "开启与" + t.nickName + "的聊天通道", t);
            store.flow(t, price, "208", me.nickName + "开启了与您的聊天通道", me);
            return Util.map();
        });
    }

    /** Whether the user has an order waiting or under way on the skill. */
    static boolean applied(Store store, String guid, String skillId) {
        for (Order o : store.orders) {
            if (o.applicant.equals(guid) && o.skillId.equals(skillId) && !"5".equals(o.status)) return true;
        }
        return false;
    }

    private Order newOrder(Store.User me, StubServer.Req req) {
        Store.User provider = Util.user(store, req.get("providerGuid"));
        if (provider == me) throw new StubServer.ApiError(154, "不能申请自己的技能");
        Store.Skill k = req.get("skillId") == null ? null : provider.skill(req.get("skillId"));
        if (k == null) throw new StubServer.ApiError(113, "技能不存在");
        if (applied(store, me.guid, k.id)) throw new StubServer.ApiError(155, "您已申请过该技能");
        Order o = new Order();
        o.id = store.nextId();
        o.applicant = me.guid;
        o.provider = provider.guid;
        o.skillId = k.id;
        o.skillName = k.skillName;
        o.skillRemark = k.skillRemark;
        o.price = Integer.parseInt(k.moneyLB);
        o.createTime = System.currentTimeMillis();
        return o;
    }

    private void pay(Order o, int amount) {
        o.paid = amount;
        Store.User provider = store.byGuid(o.provider);
        store.flow(store.byGuid(o.applicant), -amount, "201", "支付" + provider.nickName + "的" + o.skillName + "任务", provider);
    }

    /** The order gets under way: the provider earns the full price (a first-order discount is not theirs to bear). */
    private void start(Order o) {
        o.status = "3";
        Store.User applicant = store.byGuid(o.applicant);
        store.flow(store.byGuid(o.provider), o.price, "1".equals(o.isFrist) ? "203" : "202",
                applicant.nickName + "的" + o.skillName + "任务收入", applicant);
    }

    private List<Order> unclaimed(Store.User me) {
        List<Order> list = new ArrayList<>();
        for (Order o : store.orders) {
            if (o.provider.equals(me.guid) && "1".equals(o.isFrist) && !o.rewardClaimed
                    && ("3".equals(o.status) || "5".equals(o.status))) list.add(o);
        }
        return list;
    }

    private Order order(String id) {
        for (Order o : store.orders) {
            if (String.valueOf(o.id).equals(id)) return o;
        }
        throw new StubServer.ApiError(156, "订单不存在");
    }
}
