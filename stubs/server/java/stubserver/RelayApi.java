/*
 * Stub backend (stubs/server): the relay that carries the Agora signaling and Hyphenate stand-ins' events between
 * users' apps. POST relay/send {"from","to","type","data"} queues an event for `to` (a channel "#channel:X" fans out
 * to its members but the sender; channelJoin/channelLeave keep the membership, and a join is answered with the
 * members) and answers {"online":...};
 * GET relay/poll?account=X hands X its queued events and marks X online for 10 s.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RelayApi {

    private static final String CHANNEL = "#channel:";
    private final Map<String, List<JsonObject>> queues = new HashMap<>();
    private final Map<String, Long> lastPoll = new HashMap<>();
    private final Map<String, Set<String>> channels = new HashMap<>();
    private final Map<String, Integer> uids = new HashMap<>();

    RelayApi(StubServer s) {
        s.route("relay/send", req -> {
            JsonObject event = req.json;
            String from = event.get("from").getAsString();
            String to = event.get("to").getAsString();
            String type = event.get("type").getAsString();
            boolean online;
            JsonArray list = new JsonArray();
            if (to.startsWith(CHANNEL)) {
                Set<String> members = channels.computeIfAbsent(to.substring(CHANNEL.length()), k -> new LinkedHashSet<>());
                if ("channelLeave".equals(type)) members.remove(from);
                List<String> others = new ArrayList<>(members);
                others.remove(from);
                for (String member : others) queue(member, event);
                if ("channelJoin".equals(type)) {
                    members.add(from);
                    JsonObject data = event.getAsJsonObject("data");
                    uids.put(from, data != null && data.has("uid") ? data.get("uid").getAsInt() : 0);
                    for (String member : members) {
                        JsonObject m = new JsonObject();
                        m.addProperty("account", member);
                        m.addProperty("uid", uids.getOrDefault(member, 0));
                        list.add(m);
                    }
                }
                online = !others.isEmpty();
            } else {
                online = isOnline(to);
                queue(to, event);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("online", online);
            if ("channelJoin".equals(type)) reply.add("members", list);
            return new StubServer.RawReply(reply.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        });
        s.route("relay/poll", req -> {
            String account = req.get("account");
            lastPoll.put(account, System.currentTimeMillis());
            JsonArray events = new JsonArray();
            List<JsonObject> queued = queues.remove(account);
            if (queued != null) queued.forEach(events::add);
            return new StubServer.RawReply(events.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        });
    }

    private void queue(String account, JsonObject event) {
        queues.computeIfAbsent(account, k -> new ArrayList<>()).add(event);
    }

    boolean isOnline(String account) {
        Long t = lastPoll.get(account);
        return t != null && System.currentTimeMillis() - t < 10000;
    }
}
