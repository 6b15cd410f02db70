/*
 * Stub backend (stubs/server): the user's own profile — fields and settings, album photos, voice, videos, skills,
 * identity/video audit, feedback, heartbeat, balance refresh, user detail — and the app-update download.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ProfileApi {

    ProfileApi(StubServer s) {
        Store store = s.store;
        s.route("user/updateInfo", req -> {
            String nickName = req.get("nickName");
            if (Util.empty(nickName)) throw new StubServer.ApiError(110, "昵称不能为空");
            store.auth(req).nickName = nickName;
            return null;
        });
        s.route("user/updateGender", req -> {
            store.auth(req).gender = req.get("gender");
            return null;
        });
        s.route("user/updateBirthday", req -> {
            store.auth(req).birthday = Store.millis(req.get("birthday"));
            return null;
        });
        s.route("user/updateCity2", req -> {
            store.auth(req).city = req.get("city");
            return null;
        });
        s.route("user/setDisplayLocation", req -> {
            store.auth(req).displayLocation = req.get("display");
            return null;
        });
        // The app sends the value it holds now and flips it on success: the server keeps the opposite.
        s.route("user/setDisturb", req -> {
            store.auth(req).disturb = "0".equals(req.get("disturb")) ? "1" : "0";
            return null;
        });
        s.route("user/setMsgRemind", req -> {
            store.auth(req).msgRemind = req.get("msgRemind");
            return null;
        });
        // The album photo at changeNum becomes the avatar; the old avatar takes its place in the album.
        s.route("user/updateAvatar", req -> {
            Store.User u = store.auth(req);
            int i = photoIndex(u, req.get("changeNum"));
            String old = u.avatar;
            u.avatar = u.photos.get(i);
            u.photos.set(i, old);
            return null;
        });
        s.route("upload/albumPhoto", req -> {
            store.auth(req);
            return Util.map("photoUrl", Util.upload(req, store, "albumPhoto"));
        });
        // changeNum "-1" adds the photo, otherwise it replaces the photo at that index.
        s.route("user/addUpdateAlbumPhoto", req -> {
            Store.User u = store.auth(req);
            String url = req.get("photoUrl");
            if ("-1".equals(req.get("changeNum"))) {
                u.photos.add(url);
            } else {
                u.photos.set(photoIndex(u, req.get("changeNum")), url);
            }
            return null;
        });
        s.route("user/deleteAlbumPhoto", req -> {
            Store.User u = store.auth(req);
            u.photos.remove(photoIndex(u, req.get("photoNum")));
            return null;
        });
        s.route("user/addPhotos", req -> {
            Store.User u = store.auth(req);
            JsonElement album = req.json.get("album");
            if (album == null || !album.isJsonArray() || album.getAsJsonArray().size() == 0) {
                throw new StubServer.ApiError(111, "请上传照片");
            }
            for (JsonElement e : album.getAsJsonArray()) u.photos.add(e.getAsString());
            if (!u.photosDone) u.addPopularity("1", store.data);
            u.photosDone = true;
            u.updateIsFirst();
            return Util.map("popularity", u.popularity);
        });
        s.route("upload/albumVoice", req -> {
            store.auth(req);
            return Util.map("voicePath", Util.upload(req, store, "voiceFile"));
        });
        s.route("user/addUpVoice", req -> {
            store.auth(req).voicePath = req.get("voicePath");
            return null;
        });
        s.route("upload/albumVideo", req -> {
            store.auth(req);
            return video(req, store);
        });
        s.route("user/updateVideo", req -> {
            Store.User u = store.auth(req);
            u.videoPath = req.get("videoPath");
            u.videoCoverPath = req.get("videoPhotoPath");
            return null;
        });
        // The first skill of a new account, with an optional video; answers the skill and the popularity.
        s.route("user/addVideoUserSkill", req -> {
            Store.User u = store.auth(req);
            Store.Skill k = addSkill(store, u, req.get("skillName"), req.get("money"), req.get("skillRemark"));
            if (!Util.empty(req.get("videoPath"))) {
                u.videoPath = req.get("videoPath");
                u.videoCoverPath = req.get("videoCoverPath");
            }
            if (!u.skillDone) u.addPopularity("2", store.data);
            u.skillDone = true;
            u.updateIsFirst();
            JsonObject reply = StubServer.GSON.toJsonTree(k).getAsJsonObject();
            reply.addProperty("popularity", u.popularity);
            return reply;
        });
        // A negative id adds a skill, otherwise the user's skill with that id is changed.
        s.route("user/addUpdateSkill", req -> {
            Store.User u = store.auth(req);
            Store.Skill k;
            if (Util.toInt(req.get("id")) < 0) {
                k = addSkill(store, u, req.get("skillName"), req.get("money"), req.get("skillRemark"));
            } else {
                k = ownSkill(u, req.get("id"));
                k.skillName = req.get("skillName");
                k.moneyLB = String.valueOf(Util.toInt(req.get("money")));
                k.skillRemark = req.get("skillRemark");
            }
            return Util.map("id", k.id);
        });
        s.route("user/delSkill", req -> {
            Store.User u = store.auth(req);
            u.skills.remove(ownSkill(u, req.get("id")));
            return null;
        });
        s.route("user/updateCallSkill", req -> {
            Store.User u = store.auth(req);
            for (Store.CallSkill c : u.callSkill) {
                if (c.id.equals(req.get("id"))) {
                    if (Util.toInt(req.get("money")) <= 0) throw new StubServer.ApiError(112, "价格不正确");
                    c.skillName = req.get("skillName");
                    c.money = String.valueOf(Util.toInt(req.get("money")));
                    c.updateTime = String.valueOf(System.currentTimeMillis());
                    return null;
                }
            }
            throw new StubServer.ApiError(113, "技能不存在");
        });
        s.route("user/getAuditInfo", req -> {
            Store.User u = store.auth(req);
            boolean identity = !u.identityFront.isEmpty() && !u.identityOpposite.isEmpty();
            boolean video = !u.auditVideoPath.isEmpty();
            return Util.map("identityExist", identity, "identityAuditStatus", identity ? "0" : "",
                    "frontPath", u.identityFront, "oppositePath", u.identityOpposite,
                    "videoExist", video, "videoAuditStatus", video ? "0" : "",
                    "videoPath", u.auditVideoPath, "videoCoverPath", u.auditVideoCoverPath);
        });
        s.route("upload/identityPhoto", req -> {
            store.auth(req);
            return Util.map("photoUrl", Util.upload(req, store, "identityFile"));
        });
        // idType FRONT or OPPOSITE: which side of the identity card the photo shows.
        s.route("user/updateAutitIdentityPhoto", req -> {
            Store.User u = store.auth(req);
            if ("FRONT".equals(req.get("idType"))) {
                u.identityFront = req.get("photoPath");
            } else if ("OPPOSITE".equals(req.get("idType"))) {
                u.identityOpposite = req.get("photoPath");
            } else {
                throw new StubServer.ApiError(114, "证件类型错误");
            }
            return null;
        });
        s.route("upload/auditVideo", req -> {
            store.auth(req);
            return video(req, store);
        });
        s.route("user/updateAuditVideo", req -> {
            Store.User u = store.auth(req);
            u.auditVideoPath = req.get("videoPath");
            u.auditVideoCoverPath = req.get("videoPhotoPath");
            return null;
        });
        s.route("system/userFeedback", req -> {
            Store.User u = store.auth(req);
            if (Util.empty(req.get("content"))) throw new StubServer.ApiError(115, "请输入反馈内容");
            store.feedback.add(new String[]{u.guid, req.get("content")});
            return null;
        });
        s.route("user/flushInfo", req -> {
            Store.User u = store.auth(req);
            return Util.map("currentBalance", u.currentBalanceLB, "popularity", u.popularity,
                    "moneyToRmbRate", store.data.get("moneyToRmbRate").getAsString());
        });
        // Any signed-in request marks the user active (Store.auth); the heartbeat only does that.
        s.route("system/heartPing", req -> {
            store.auth(req);
            return null;
        });
        // Another user's profile as UserDetialInfoActivity shows it (own profile for an empty followId);
        // isApplyed marks the skills the viewer has an open order on.
        s.route("user/getDetail", req -> {
            Store.User viewer = store.auth(req);
            String id = req.get("followId");
            Store.User u = Util.empty(id) ? viewer : Util.user(store, id);
            JsonObject reply = StubServer.GSON.toJsonTree(u).getAsJsonObject();
            reply.remove("token");
            for (JsonElement e : reply.getAsJsonArray("skills")) {
                JsonObject k = e.getAsJsonObject();
                k.addProperty("isApplyed", String.valueOf(OrderApi.applied(store, viewer.guid, k.get("id").getAsString())));
            }
            return reply;
        });
        s.route("down", req -> new StubServer.RawReply(updatePackage(store), "application/vnd.android.package-archive"));
    }

    private static Map<String, Object> video(StubServer.Req req, Store store) {
        return Util.map("videoPath", Util.upload(req, store, "videoFile"),
                "videoPhotoPath", Util.upload(req, store, "videoPhotoFile"));
    }

    private static int photoIndex(Store.User u, String num) {
        int i = Util.toInt(num);
        if (num == null || i < 0 || i >= u.photos.size()) throw new StubServer.ApiError(116, "照片不存在");
        return i;
    }

    private static Store.Skill addSkill(Store store, Store.User u, String name, String money, String remark) {
        if (Util.empty(name)) throw new StubServer.ApiError(118, "请输入技能主题");
        Store.Skill k = new Store.Skill();
        k.id = String.valueOf(store.nextId());
        k.type = 0;
        k.guid = u.guid;
        k.skillName = name;
        k.moneyLB = String.valueOf(Util.toInt(money));
        k.skillRemark = remark == null ? "" : remark;
        u.skills.add(k);
        return k;
    }

    private static Store.Skill ownSkill(Store.User u, String id) {
        Store.Skill k = id == null ? null : u.skill(id);
        if (k == null) throw new StubServer.ApiError(113, "技能不存在");
        return k;
    }

    /** The app-update package: a small archive naming the configured version. */
    private static byte[] updatePackage(Store store) throws Exception {
        // The archive holds a single version.txt entry with the configured version and nothing
        // else, though the down route sends it under the Android package type.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(store.data.getAsJsonObject("config").get("version").getAsString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
