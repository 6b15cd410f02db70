/*
 * Stub backend (stubs/server): voice calls and their billing, and random matching. A call record is made by the
 * caller (free or paid by callType), answered, rejected or missed by the respondent; callBack/respondBack report the
 * minutes and settle the call once: a paid minute costs the respondent's call-skill price, paid by the caller.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CallApi {

    static class Call {
        int cId;
        String caller;
        String respondent;
        String callType;
        String callWay;
        int price;
        long createTime;
        /** "0" ringing, "1" answered, "2" rejected, "3" not answered (auto-rejected) */
        String status = "0";
        int minutes;
        boolean settled;
        boolean seen;
    }

    private final List<Call> calls = new ArrayList<>();
    private final Set<String> waiting = new LinkedHashSet<>();
    private final Set<String> matched = new LinkedHashSet<>();
    private final Store store;

    CallApi(StubServer s) {
        store = s.store;
        store.calls = this;
        // callType "1" free, "2" paid; callWay "1" dialled, "0" from matching.
        s.route("tel/callTakeNotes", req -> {
            Store.User me = store.auth(req);
            Store.User other = Util.user(store, req.get("respondGuid"));
            if (other == me) throw new StubServer.ApiError(140, "不能呼叫自己");
            Call c = new Call();
            c.cId = store.nextId();
            c.caller = me.guid;
            c.respondent = other.guid;
            c.callType = "1".equals(req.get("callType")) ? "1" : "2";
            c.callWay = Util.empty(req.get("callWay")) ? "1" : req.get("callWay");
            c.price = Integer.parseInt(other.callSkill(1).money);
            if ("2".equals(c.callType) && me.balance() < c.price) throw new StubServer.ApiError(2001, "余额不足，请先充值");
            c.createTime = System.currentTimeMillis();
            calls.add(c);
            return Util.map("cId", c.cId);
        });
        s.route("tel/respondTakeNotes", req -> {
            Call c = mine(store.auth(req), req.get("cId"), false);
            if ("0".equals(c.status)) c.status = "1";
            return null;
        });
        s.route("tel/rejectRespond", req -> {
            Call c = mine(store.auth(req), req.get("cId"), false);
            if ("0".equals(c.status)) c.status = "2";
            return null;
        });
        s.route("tel/autoReject", req -> {
            Call c = mine(store.auth(req), req.get("cId"), true);
            if ("0".equals(c.status)) c.status = "3";
            return null;
        });
        s.route("tel/callBack", req -> settle(store.auth(req), req));
        s.route("tel/respondBack", req -> settle(store.auth(req), req));
        // The newest call made to the user, as the caller's card; {} when none.
        s.route("tel/getCid", req -> {
            Store.User me = store.auth(req);
            for (int i = calls.size() - 1; i >= 0; i--) {
                Call c = calls.get(i);
                if (c.respondent.equals(me.guid)) {
                    return card(store.byGuid(c.caller), c.callWay, String.valueOf(c.price), String.valueOf(c.cId));
                }
            }
            return Util.map();
        });
        // The user's calls, newest first; listing them marks the received ones seen.
        s.route("tel/historyTakeNotes", req -> {
            Store.User me = store.auth(req);
            List<Call> mineList = new ArrayList<>();
            for (int i = calls.size() - 1; i >= 0; i--) {
                Call c = calls.get(i);
                if (c.caller.equals(me.guid) || c.respondent.equals(me.guid)) mineList.add(c);
                if (c.respondent.equals(me.guid)) c.seen = true;
            }
            List<Object> list = new ArrayList<>();
            for (Call c : Util.page(mineList, req, store)) {
                boolean out = c.caller.equals(me.guid);
                boolean talked = "1".equals(c.status) || c.minutes > 0;
                Store.User o = store.byGuid(out ? c.respondent : c.caller);
                String status = out ? (talked ? "1" : "2") : "0".equals(c.callWay) ? (talked ? "6" : "5") : (talked ? "4" : "3");
                list.add(Util.map("oppositeMoney", o.callSkill(1).money, "id", String.valueOf(c.cId),
                        "oppositeGuid", o.guid, "oppositeNickName", o.nickName, "oppositeAvatar", o.avatar,
                        "gender", o.gender, "city", o.city, "birthday", o.birthday, "cTime", String.valueOf(c.minutes),
                        "dialTime", String.valueOf(c.createTime), "respondStatus", status, "callWay", c.callWay));
            }
            return Util.map("list", list);
        });
        // Pairs the user with another waiting one and answers that user's card (the caller of the pair);
        // {} while no one else waits. The other side learns of the match from the call itself; its next poll,
        // should one come before the call, answers {} once instead of making it wait again.
        s.route("system/matchStart", req -> {
            Store.User me = store.auth(req);
            if (matched.remove(me.guid)) return Util.map();
            for (String other : waiting) {
                if (!other.equals(me.guid)) {
                    waiting.remove(other);
                    waiting.remove(me.guid);
                    matched.add(other);
                    Store.User o = store.byGuid(other);
                    return card(o, "0", o.callSkill(1).money, null);
                }
            }
            waiting.add(me.guid);
            return Util.map();
        });
        s.route("system/matchEnd", req -> {
            Store.User me = store.auth(req);
            waiting.remove(me.guid);
            matched.remove(me.guid);
            return null;
        });
    }

    /** Received calls the user has not seen in the call history yet. */
    int unseen(Store.User me) {
        int n = 0;
        for (Call c : calls) {
            if (c.respondent.equals(me.guid) && !c.seen) n++;
        }
        return n;
    }

    private Call mine(Store.User me, String cId, boolean eitherSide) {
        for (Call c : calls) {
            if (String.valueOf(c.cId).equals(cId)) {
                if (c.respondent.equals(me.guid) || eitherSide && c.caller.equals(me.guid)) return c;
                break;
            }
        }
        throw new StubServer.ApiError(141, "通话不存在");
    }

    /**
     * Takes the minutes (cTime) of a call from either side and settles it the first time: on a paid call the caller
     * pays minutes × price (as many whole minutes as the balance covers) to the respondent. Answers the requester's
     * balance.
     */
    private Map<String, Object> settle(Store.User me, StubServer.Req req) {
        Call c = mine(me, req.get("cId"), true);
        if (!c.settled) {
            c.settled = true;
            c.minutes = Math.max(0, Util.toInt(req.get("cTime")));
            if (c.minutes > 0 && "0".equals(c.status)) c.status = "1";
            Store.User caller = store.byGuid(c.caller), respondent = store.byGuid(c.respondent);
            int paidMinutes = "2".equals(c.callType) && c.price > 0 ? Math.min(c.minutes, caller.balance() / c.price) : 0;
            if (paidMinutes > 0) {
                int cost = paidMinutes * c.price;
                store.flow(caller, -cost, "205", "与" + respondent.nickName + "通话" + paidMinutes + "分钟", respondent);
                store.flow(respondent, cost, "204", "与" + caller.nickName + "通话" + paidMinutes + "分钟", caller);
            }
        }
        return Util.map("currentLB", me.currentBalanceLB);
    }

    /** A user as the other side of a call (HXVoiceEtxBean); uid is the user's numeric id. */
    private static Map<String, Object> card(Store.User u, String callWay, String price, String cId) {
        return Util.map("guid", u.guid, "nickName", u.nickName, "avatar", u.avatar, "gender", u.gender, "city", u.city,
                "birthday", u.birthday, "callWay", callWay, "price", price, "cId", cId, "uid", Integer.parseInt(u.guid));
    }
}
