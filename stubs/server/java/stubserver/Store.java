/*
 * The stub backend's in-memory data (part of the working replacement in stubs/server): accounts and their tokens,
 * uploaded files, the wallet (balances, flows, top-up orders) and the fixed configuration read from
 * stubs/server/data. Area classes keep their own records (posts, calls, orders) and reach users and money here.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** Uploaded files are served back under this path of the resource host. */
    public static final String FILES = "files/";

    /** An account; the fields the app reads from a login or detail reply, plus the password. */
    public static class User {
        public String guid;
        public String token;
        public String phone;
        public String nickName;
        public String gender = "1";
        public String currentBalanceLB = "0";
        public String disturb = "0";
        public String avatar = "";
        public String isFirst = "1";
        public String vipLevel = "0";
        public String easePre = "";
        public String popularity = "0";
        public String birthday = millis("1995-01-01");
        public String videoPath = "";
        public String videoCoverPath = "";
        public String voicePath = "";
        public String msgRemind = "1";
        public String city = "";
        public String videoAuthen = "0";
        public String walletBalance = "0";
        public String realnameAuthen = "0";
        public String firstChatOrder = "1";
        public String firstChatOrderSumCounts = "0";
        public List<String> photos = new ArrayList<>();
        public List<String> specialty = new ArrayList<>();
        public List<Skill> skills = new ArrayList<>();
        public List<Object> popularityRuleList = new ArrayList<>();
        public List<CallSkill> callSkill = new ArrayList<>();
        public List<String> freshNewsPhotos = new ArrayList<>();
        transient String password;
        transient long createTime = System.currentTimeMillis();
        /** The time of the user's last signed-in request (0: never), for "online" and the active list. */
        transient long lastActive;
        transient String deviceId;
        transient String cover = "";
        transient String displayLocation = "1";
        transient boolean photosDone;
        transient boolean skillDone;
        transient String bindAccount;
        transient String bindAccountName;
        transient String identityFront = "";
        transient String identityOpposite = "";
        transient String auditVideoPath = "";
        transient String auditVideoCoverPath = "";

        public int balance() {
            return Integer.parseInt(currentBalanceLB);
        }

        public boolean online() {
            return System.currentTimeMillis() - lastActive < ONLINE_MS;
        }

        /** The user's call (type 1) or chat (type 2) skill. */
        public CallSkill callSkill(int type) {
            for (CallSkill c : callSkill) {
                if (c.type == type) return c;
            }
            return null;
        }

        public Skill skill(String id) {
            for (Skill k : skills) {
                if (k.id.equals(id)) return k;
            }
            return null;
        }

        /** isFirst "1" for a new account, "2" with photos or skill saved, "3" with both. */
        void updateIsFirst() {
            isFirst = photosDone && skillDone ? "3" : photosDone || skillDone ? "2" : "1";
        }

        void addPopularity(String ruleId, JsonObject data) {
            for (JsonElement e : data.getAsJsonArray("popularityRules")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(ruleId)) {
                    popularity = String.valueOf(Integer.parseInt(popularity) + e.getAsJsonObject().get("popularity").getAsInt());
                }
            }
        }
    }

    /** A skill sold by the order (type 0), as the app's UserSkill reads it. */
    public static class Skill {
        public String id;
        public int type;
        public String guid;
        public String skillName;
        public String skillRemark;
        public String money;
        public String moneyLB;
        public String isApplyed;
    }

    /** A per-minute skill: type 1 call, type 2 chat (LogInUserInfo.CallSkillBean). */
    public static class CallSkill {
        public int type;
        public String del = "0";
        public String createTime;
        public String money;
        public String skillName;
        public String skillRemark = "";
        public String id;
        public String guid;
        public String updateTime;
    }

    /** One change of a balance: type 1 income, 2 expense; source is the app's code (204 call income ...). */
    public static class Flow {
        long id;
        String guid;
        String type;
        String source;
        int money;
        String memo;
        String avatar;
        long createTime;
        int afterBalance;
    }

    /** A top-up order: unpaid until markPaid. */
    public static class TopUp {
        String outTradeNo;
        String guid;
        JsonObject pack;
        String payType;
        boolean paid;
    }

    /** A message about an order, fetched by push/engageMentMsgList until read. */
    public static class OrderMsg {
        int id;
        String guid;
        int orderId;
        String content;
        long createTime;
        boolean read;
    }

    /** A user counts as online this long after a request that marks activity (login, heartbeat). */
    public static final long ONLINE_MS = 3 * 60 * 1000;

    public final List<Flow> flows = new ArrayList<>();
    public final Map<String, TopUp> topUps = new LinkedHashMap<>();
    public final List<OrderMsg> orderMsgs = new ArrayList<>();
    /** Things paid by a trade number other than top-ups (orders), run once markPaid reports them paid. */
    public final Map<String, Runnable> tradeActions = new HashMap<>();
    /** The areas whose records other areas read. */
    FreshNewsApi freshNews;
    CallApi calls;
    public final List<OrderApi.Order> orders = new ArrayList<>();

    /** Feedback sent by users: guid and text. */
    public final List<String[]> feedback = new ArrayList<>();

    /** Each user's blacklist (guids). */
    public final Map<String, java.util.Set<String>> blacks = new HashMap<>();
    private int nextId = 1;

    public final Map<String, User> usersByPhone = new LinkedHashMap<>();
    public final Map<String, User> usersByToken = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final JsonObject data;

    public Store() {
        data = JsonParser.parseReader(new InputStreamReader(Store.class.getResourceAsStream("/stubdata.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public User addUser(String phone, String password, String nickName) {
        User u = new User();
        u.guid = String.valueOf(100000 + usersByPhone.size() + 1);
        u.phone = phone;
        u.password = password;
        u.nickName = nickName;
        u.popularityRuleList.addAll(jsonList(data.getAsJsonArray("popularityRules")));
        JsonObject defaults = data.getAsJsonObject("callSkills");
        for (int type = 1; type <= 2; type++) {
            JsonObject d = defaults.getAsJsonObject(String.valueOf(type));
            CallSkill c = new CallSkill();
            c.type = type;
            c.id = String.valueOf(nextId());
            c.guid = u.guid;
            c.skillName = d.get("skillName").getAsString();
            c.money = d.get("money").getAsString();
            c.createTime = c.updateTime = String.valueOf(System.currentTimeMillis());
            u.callSkill.add(c);
        }
        usersByPhone.put(phone, u);
        return u;
    }

    private static List<Object> jsonList(com.google.gson.JsonArray a) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : a) out.add(StubServer.GSON.fromJson(e, Object.class));
        return out;
    }

    /** A fresh id, unique over every kind of record. */
    public int nextId() {
        return nextId++;
    }

    /** "yyyy-MM-dd" as the app's birthday: epoch milliseconds (China time) in a string. */
    public static String millis(String date) {
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
            f.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
            return String.valueOf(f.parse(date).getTime());
        } catch (Exception e) {
            throw new StubServer.ApiError(107, "日期格式错误");
        }
    }

    /** Whole years since a birthday in epoch milliseconds. */
    public static int age(String birthday) {
        java.util.Calendar b = java.util.Calendar.getInstance();
        b.setTimeInMillis(Long.parseLong(birthday));
        java.util.Calendar now = java.util.Calendar.getInstance();
        int age = now.get(java.util.Calendar.YEAR) - b.get(java.util.Calendar.YEAR);
        if (now.get(java.util.Calendar.DAY_OF_YEAR) < b.get(java.util.Calendar.DAY_OF_YEAR)) age--;
        return age;
    }

    /** The user of the request's token if it has a valid one, else null (pages anyone may see). */
    public User viewer(StubServer.Req req) {
        User u = usersByToken.get(String.valueOf(req.token()));
        if (u != null) u.lastActive = System.currentTimeMillis();
        return u;
    }

    /**
     * Changes a balance by money (positive income, negative expense) and writes the wallet flow.
     * counterpart (may be null) gives the flow's avatar.
     */
    public Flow flow(User u, int money, String source, String memo, User counterpart) {
        u.currentBalanceLB = String.valueOf(u.balance() + money);
        u.walletBalance = u.currentBalanceLB;
        Flow f = new Flow();
        f.id = nextId();
        f.guid = u.guid;
        f.type = money >= 0 ? "1" : "2";
        f.source = source;
        f.money = Math.abs(money);
        f.memo = memo;
        f.avatar = counterpart == null ? u.avatar : counterpart.avatar;
        f.createTime = System.currentTimeMillis();
        f.afterBalance = u.balance();
        flows.add(f);
        return f;
    }

    /** Puts target on the user's blacklist (the chat's block action happens outside these endpoints). */
    public synchronized void black(String guid, String target) {
        blacks.computeIfAbsent(guid, k -> new java.util.LinkedHashSet<>()).add(target);
    }

    public void orderMsg(User to, int orderId, String content) {
        OrderMsg m = new OrderMsg();
        m.id = nextId();
        m.guid = to.guid;
        m.orderId = orderId;
        m.content = content;
        m.createTime = System.currentTimeMillis();
        orderMsgs.add(m);
    }

    /**
     * What the payment gateway would report: the trade outTradeNo is paid. A top-up raises the balance by its package
     * (money + reward); an order paid by Alipay/WeChat goes on. Answers false for an unknown or already paid trade.
     */
    public synchronized boolean markPaid(String outTradeNo) {
        TopUp t = topUps.get(outTradeNo);
        if (t != null && !t.paid) {
            t.paid = true;
            int lb = t.pack.get("money").getAsInt() + t.pack.get("reward").getAsInt();
            flow(byGuid(t.guid), lb, "206", "充值" + t.pack.get("rmb").getAsString() + "元，获得" + lb + "约币", null);
            return true;
        }
        Runnable action = tradeActions.remove(outTradeNo);
        if (action != null) action.run();
        return action != null;
    }

    public User byGuid(String guid) {
        for (User u : usersByPhone.values()) {
            if (u.guid.equals(guid)) return u;
        }
        return null;
    }

    /** A fresh token for the user; the earlier one stops working. */
    public String newToken(User u) {
        if (u.token != null) usersByToken.remove(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(u.token, u);
        return u.token;
    }

    /** The user that the request's token belongs to, else the app's "log in again" failure. */
    public User auth(StubServer.Req req) {
        User u = usersByToken.get(String.valueOf(req.token()));
        if (u == null) throw new StubServer.ApiError(1001, "登录已失效，请重新登录");
        u.lastActive = System.currentTimeMillis();
        return u;
    }

    /** Keeps an uploaded file (and its thumbnail names) and answers its path under the resource host. */
    public String saveFile(byte[] bytes, String name) {
        String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String base = FILES + UUID.randomUUID().toString().replace("-", "");
        files.put(base + ext, bytes);
        // The post grids ask for thumbnails named by putting "small" (after "/" paths "_small") before the dot.
        files.put(base + "small" + ext, bytes);
        files.put(base + "_small" + ext, bytes);
        return base + ext;
    }
}
