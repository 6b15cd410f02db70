/*
 * Stub backend (stubs/server): what a user missed while away — unseen received calls, the fresh-news reminder and the
 * unread order messages (push/engageMentMsgList), and marking order messages read (push/updateEngageMentMsg).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PushApi {

    PushApi(StubServer s) {
        Store store = s.store;
        s.route("push/engageMentMsgList", req -> {
            Store.User me = store.auth(req);
            List<Object> list = new ArrayList<>();
            for (int i = store.orderMsgs.size() - 1; i >= 0; i--) {
                Store.OrderMsg m = store.orderMsgs.get(i);
                if (m.guid.equals(me.guid) && !m.read) {
                    list.add(Util.map("id", m.id, "orderId", String.valueOf(m.orderId), "content", m.content,
                            "createTime", String.valueOf(m.createTime)));
                }
            }
            Map<String, Object> reply = Util.map("takeNotesIsReadCount", String.valueOf(store.calls.unseen(me)), "list", list);
            Map<String, Object> news = store.freshNews.unreadSummary(me);
            if (news != null) reply.put("pushFreshNewsModel", news);
            return reply;
        });
        // id is the newest message the app has taken: it and all older ones are read.
        s.route("push/updateEngageMentMsg", req -> {
            Store.User me = store.auth(req);
            int id = Util.toInt(req.get("id"));
            for (Store.OrderMsg m : store.orderMsgs) {
                if (m.guid.equals(me.guid) && m.id <= id) m.read = true;
            }
            return null;
        });
    }
}
