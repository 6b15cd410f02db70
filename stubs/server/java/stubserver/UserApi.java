/*
 * Stub backend (stubs/server): other users — the home page (income/expense rankings, banner ads from the data file),
 * the filtered user lists, and relations (follow, friends, follows, fans, blacklist).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class UserApi {

    private final Map<String, Set<String>> following = new HashMap<>();

    UserApi(StubServer s) {
        Store store = s.store;
        s.route("system/homeData", req -> {
            store.viewer(req);
            return Util.map("inMoneyRanks", ranks(store, "1"), "outMoneyRanks", ranks(store, "2"),
                    "ads", StubServer.GSON.fromJson(store.data.get("ads"), Object.class));
        });
        // type 1 popular, 2 active, 3 new; city "0" = any; gender "0" = any; isOnline "1" = online only;
        // age range from the birthday; keyword matches the nickname or the id.
        s.route("system/userList212", req -> {
            Store.User me = store.viewer(req);
            String city = req.get("city"), gender = req.get("gender"), keyword = req.get("keyword");
            int min = Util.toInt(req.get("minAge")), max = Util.toInt(req.get("maxAge"));
            List<Store.User> list = new ArrayList<>();
            for (Store.User u : store.usersByPhone.values()) {
                if (u == me) continue;
                if (!Util.empty(city) && !"0".equals(city) && !city.equals(u.city)) continue;
                if (!Util.empty(gender) && !"0".equals(gender) && !gender.equals(u.gender)) continue;
                if ("1".equals(req.get("isOnline")) && !u.online()) continue;
                int age = Store.age(u.birthday);
                if (min > 0 && age < min || max > 0 && age > max) continue;
                if (!Util.empty(keyword) && !u.nickName.contains(keyword) && !u.guid.equals(keyword)) continue;
                list.add(u);
            }
            String type = req.get("type");
            Comparator<Store.User> order = "2".equals(type) ? Comparator.comparingLong(u -> -u.lastActive)
                    : "3".equals(type) ? Comparator.comparingLong(u -> -u.createTime)
                    : Comparator.comparingInt(u -> -Integer.parseInt(u.popularity));
            list.sort(order);
            List<Object> users = new ArrayList<>();
            for (Store.User u : Util.page(list, req, store)) {
                Store.CallSkill call = u.callSkill(1);
                users.add(Util.map("guid", u.guid, "nickName", u.nickName, "avatar", u.avatar,
                        "popularity", u.popularity, "skillName", call.skillName, "money", call.money,
                        "online", u.online() ? "1" : "0"));
            }
            return Util.map("userList", users);
        });
        s.route("relation/follow", req -> {
            Store.User me = store.auth(req);
            Store.User target = Util.user(store, req.get("targetId"));
            if (target == me) throw new StubServer.ApiError(120, "不能关注自己");
            set(following, me.guid).add(target.guid);
            return null;
        });
        s.route("relation/unBlack", req -> {
            Store.User me = store.auth(req);
            if (!set(store.blacks, me.guid).remove(req.get("targetId"))) throw new StubServer.ApiError(121, "该用户不在黑名单中");
            return null;
        });
        // Friends follow each other; the follow list holds one-way follows, the fans list those not followed back.
        s.route("relation/getFriendList", req -> contacts(store, store.auth(req), 23));
        s.route("relation/getFollowList", req -> contacts(store, store.auth(req), 24));
        s.route("relation/getFansList", req -> contacts(store, store.auth(req), 25));
        s.route("relation/getBlackList", req -> contacts(store, store.auth(req), 26));
    }

    private static Set<String> set(Map<String, Set<String>> m, String guid) {
        return m.computeIfAbsent(guid, k -> new LinkedHashSet<>());
    }

    private Map<String, Object> contacts(Store store, Store.User me, int contactType) {
        List<Object> list = new ArrayList<>();
        for (Store.User u : store.usersByPhone.values()) {
            boolean iFollow = set(following, me.guid).contains(u.guid);
            boolean followsMe = set(following, u.guid).contains(me.guid);
            boolean in = contactType == 23 ? iFollow && followsMe : contactType == 24 ? iFollow && !followsMe
                    : contactType == 25 ? followsMe && !iFollow : set(store.blacks, me.guid).contains(u.guid);
            if (in) list.add(Util.map("guid", u.guid, "nickName", u.nickName, "avatar", u.avatar, "contactType", contactType));
        }
        return Util.map("userInfoList", list);
    }

    /** Users by the sum of their income (type "1", top-ups left out) or expense (type "2", withdrawals left out). */
    private static List<Object> ranks(Store store, String type) {
        Map<String, Integer> sums = new HashMap<>();
        for (Store.Flow f : store.flows) {
            if (f.type.equals(type) && !"206".equals(f.source) && !"18".equals(f.source)) sums.merge(f.guid, f.money, Integer::sum);
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(sums.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : entries.subList(0, Math.min(entries.size(), store.data.get("rankSize").getAsInt()))) {
            out.add(Util.map("guid", e.getKey(), "avatar", store.byGuid(e.getKey()).avatar, "money", String.valueOf(e.getValue())));
        }
        return out;
    }
}
