/*
 * Stub backend (stubs/server): fresh news — posts with pictures, praises and comments, covers, and the reminders
 * (praises and comments on my posts) that push/freshNewsMsgList lists and push/engageMentMsgList summarises.
 */
package stubserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class FreshNewsApi {

    static class Post {
        int id;
        String guid;
        String content;
        long createTime;
        String sourceType;
        List<String> pics = new ArrayList<>();
        List<String> praises = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        int id;
        String guid;
        String content;
        String replyGuid;
    }

    /** A praise (content null) or comment by `from` on a post of `to`. */
    static class Notice {
        String to;
        String from;
        int fnid;
        String content;
        long createTime;
        boolean read;
    }

    private final List<Post> posts = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    private final Store store;

    FreshNewsApi(StubServer s) {
        store = s.store;
        s.store.freshNews = this;
        // The feed takes a missing list for its end ("已经全部加载完毕"); a user's posts take an empty one.
        s.route("freshNews/all", req -> {
            Map<String, Object> reply = list(store.viewer(req), null, req);
            if (((List<?>) reply.get("freshNewsSingles")).isEmpty()) reply.put("freshNewsSingles", null);
            return reply;
        });
        s.route("freshNews/userAll", req -> {
            store.viewer(req);
            return list(Util.user(store, req.get("userId")), req.get("userId"), req);
        });
        // A deleted post: a reply without freshNewsSingle ("该条动态已被删除").
        s.route("freshNews/getFreshNewsById", req -> {
            store.viewer(req);
            for (Post p : posts) {
                if (String.valueOf(p.id).equals(req.get("fnid"))) return Util.map("freshNewsSingle", single(p));
            }
            return Util.map();
        });
        // sourceType "1" a post of one's own (text and pictures), otherwise a share whose content is a ShareBean JSON.
        s.route("freshNews/create", req -> {
            Store.User u = store.auth(req);
            Post p = new Post();
            p.id = store.nextId();
            p.guid = u.guid;
            p.content = req.get("content") == null ? "" : req.get("content");
            p.sourceType = Util.empty(req.get("sourceType")) ? "1" : req.get("sourceType");
            JsonElement pics = req.json.get("pics");
            if (pics != null && pics.isJsonArray()) {
                for (JsonElement e : pics.getAsJsonArray()) p.pics.add(e.getAsString());
            }
            if (p.content.isEmpty() && p.pics.isEmpty()) throw new StubServer.ApiError(130, "请输入内容或添加图片");
            p.createTime = System.currentTimeMillis();
            posts.add(0, p);
            updatePhotos(u);
            return null;
        });
        s.route("freshNews/del", req -> {
            Store.User u = store.auth(req);
            Post p = post(req.get("id"));
            if (!p.guid.equals(u.guid)) throw new StubServer.ApiError(131, "只能删除自己的动态");
            posts.remove(p);
            notices.removeIf(n -> n.fnid == p.id);
            updatePhotos(u);
            return null;
        });
        s.route("freshNews/praise", req -> {
            Store.User u = store.auth(req);
            Post p = post(req.get("fnid"));
            if (p.praises.contains(u.guid)) throw new StubServer.ApiError(132, "已经赞过了");
            p.praises.add(u.guid);
            notice(p.guid, u, p.id, null);
            return null;
        });
        s.route("freshNews/cancelPraise", req -> {
            Store.User u = store.auth(req);
            Post p = post(req.get("fnid"));
            if (!p.praises.remove(u.guid)) throw new StubServer.ApiError(133, "还没有赞过");
            notices.removeIf(n -> n.fnid == p.id && n.from.equals(u.guid) && n.content == null);
            return null;
        });
        // replyGuid empty or "0" comments the post, otherwise replies to that user.
        s.route("freshNews/comment", req -> {
            Store.User u = store.auth(req);
            Post p = post(req.get("fnid"));
            if (Util.empty(req.get("comment"))) throw new StubServer.ApiError(134, "请输入评论内容");
            Comment c = new Comment();
            c.id = store.nextId();
            c.guid = u.guid;
            c.content = req.get("comment");
            c.replyGuid = Util.empty(req.get("replyGuid")) ? "0" : req.get("replyGuid");
            if (!"0".equals(c.replyGuid)) Util.user(store, c.replyGuid);
            p.comments.add(c);
            notice(p.guid, u, p.id, c.content);
            if (!"0".equals(c.replyGuid) && !c.replyGuid.equals(p.guid)) notice(c.replyGuid, u, p.id, c.content);
            return comment(c);
        });
        s.route("freshNews/delComment", req -> {
            Store.User u = store.auth(req);
            Post p = post(req.get("fnid"));
            for (Comment c : p.comments) {
                if (String.valueOf(c.id).equals(req.get("id"))) {
                    if (!c.guid.equals(u.guid) && !p.guid.equals(u.guid)) throw new StubServer.ApiError(135, "不能删除该评论");
                    p.comments.remove(c);
                    return null;
                }
            }
            throw new StubServer.ApiError(136, "评论不存在");
        });
        s.route("upload/freshNewsPic", req -> {
            store.auth(req);
            return Util.map("photoUrl", Util.upload(req, store, "freshNewsPic"));
        });
        s.route("upload/userCover", req -> {
            store.auth(req);
            return Util.map("photoUrl", Util.upload(req, store, "userCover"));
        });
        s.route("user/updateCover", req -> {
            store.auth(req).cover = req.get("cover");
            return null;
        });
        // The reminders on my posts, newest first; listing them marks them read.
        s.route("push/freshNewsMsgList", req -> {
            Store.User me = store.auth(req);
            List<Object> out = new ArrayList<>();
            for (int i = notices.size() - 1; i >= 0; i--) {
                Notice n = notices.get(i);
                if (!n.to.equals(me.guid)) continue;
                n.read = true;
                Store.User from = store.byGuid(n.from);
                out.add(Util.map("userAvatar", from.avatar, "nickName", from.nickName, "count", "1",
                        "fnid", String.valueOf(n.fnid), "content", n.content == null ? "" : n.content,
                        "createTime", String.valueOf(n.createTime)));
            }
            return out;
        });
    }

    /** The newest unread reminder for the user with the number of unread ones, or null when none. */
    Map<String, Object> unreadSummary(Store.User me) {
        Notice last = null;
        int count = 0;
        for (Notice n : notices) {
            if (n.to.equals(me.guid) && !n.read) {
                last = n;
                count++;
            }
        }
        if (last == null) return null;
        Store.User from = store.byGuid(last.from);
        return Util.map("userAvatar", from.avatar, "nickName", from.nickName, "count", String.valueOf(count),
                "fnid", String.valueOf(last.fnid), "content", last.content == null ? "" : last.content,
                "createTime", String.valueOf(last.createTime));
    }

    private void notice(String to, Store.User from, int fnid, String content) {
        if (to.equals(from.guid)) return;
        Notice n = new Notice();
        n.to = to;
        n.from = from.guid;
        n.fnid = fnid;
        n.content = content;
        n.createTime = System.currentTimeMillis();
        notices.add(n);
    }

    /** The list owner's profile and cover with the posts (all, or only those of onlyGuid), newest first. */
    private Map<String, Object> list(Store.User owner, String onlyGuid, StubServer.Req req) {
        List<Post> selected = new ArrayList<>();
        for (Post p : posts) {
            if (onlyGuid == null || p.guid.equals(onlyGuid)) selected.add(p);
        }
        List<Object> singles = new ArrayList<>();
        for (Post p : Util.page(selected, req, store)) singles.add(single(p));
        return Util.map("cover", owner == null ? "" : owner.cover, "guid", owner == null ? "" : owner.guid,
                "nickName", owner == null ? "" : owner.nickName, "avatar", owner == null ? "" : owner.avatar,
                "freshNewsSingles", singles);
    }

    private Post post(String id) {
        for (Post p : posts) {
            if (String.valueOf(p.id).equals(id)) return p;
        }
        throw new StubServer.ApiError(137, "该动态已删除");
    }

    private Map<String, Object> single(Post p) {
        Store.User u = store.byGuid(p.guid);
        List<Object> praises = new ArrayList<>();
        for (String g : p.praises) praises.add(Util.map("nickName", store.byGuid(g).nickName, "guid", g));
        List<Object> comments = new ArrayList<>();
        for (Comment c : p.comments) comments.add(comment(c));
        return Util.map("id", String.valueOf(p.id), "guid", p.guid, "nickName", u.nickName, "avatar", u.avatar,
                "content", p.content, "createTime", String.valueOf(p.createTime), "sourceType", p.sourceType,
                "pics", p.pics, "praises", praises, "comments", comments);
    }

    private Map<String, Object> comment(Comment c) {
        Store.User reply = "0".equals(c.replyGuid) ? null : store.byGuid(c.replyGuid);
        return Util.map("id", String.valueOf(c.id), "guid", c.guid, "nickName", store.byGuid(c.guid).nickName,
                "content", c.content, "replyGuid", c.replyGuid, "replyNickName", reply == null ? "" : reply.nickName);
    }

    /** The user's freshNewsPhotos: the pictures of their newest posts, at most four. */
    private void updatePhotos(Store.User u) {
        u.freshNewsPhotos.clear();
        for (Post p : posts) {
            for (String pic : p.pics) {
                if (p.guid.equals(u.guid) && u.freshNewsPhotos.size() < 4) u.freshNewsPhotos.add(pic);
            }
        }
    }
}
