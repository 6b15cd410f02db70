/*
 * Stub backend (stubs/server): accounts — captchas, registration, avatar upload, log in and out, passwords.
 * A registered phone logs in with its password only. No SMS can be sent here: a captcha is answered in the reply.
 */
package stubserver;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class AccountApi {

    private final Map<String, String> captchas = new HashMap<>();
    private final Random random = new Random();

    AccountApi(StubServer s) {
        Store store = s.store;
        s.route("register/checkPhone", req -> {
            if (store.usersByPhone.containsKey(req.get("phone"))) {
                throw new StubServer.ApiError(103, "该手机号已注册");
            }
            return null;
        });
        s.route("register/sendCaptcha", req -> captcha(req.get("phone")));
        s.route("sendForgetPwdCaptcha", req -> {
            if (!store.usersByPhone.containsKey(req.get("phone"))) {
                throw new StubServer.ApiError(104, "该手机号未注册");
            }
            return captcha(req.get("phone"));
        });
        s.route("register/signUp", req -> {
            String phone = req.get("phone");
            if (store.usersByPhone.containsKey(phone)) throw new StubServer.ApiError(103, "该手机号已注册");
            checkCaptcha(phone, req.get("captcha"));
            Store.User u = store.addUser(phone, req.get("password"), req.get("nickName"));
            u.gender = req.get("gender");
            u.birthday = Store.millis(req.get("birthday"));
            u.city = req.get("city");
            u.avatar = req.get("avatarUrl") == null ? "" : req.get("avatarUrl");
            return null;
        });
        s.route("upload/avatarPhoto", req -> {
            Map<String, String> data = new HashMap<>();
            data.put("photoUrl", store.saveFile(req.files.get("avatarFile"), req.fileNames.get("avatarFile")));
            return data;
        });
        s.route("login", req -> {
            Store.User u = store.usersByPhone.get(req.get("phone"));
            if (u == null || !u.password.equals(req.get("password"))) {
                throw new StubServer.ApiError(102, "手机号或密码错误");
            }
            store.newToken(u);
            u.deviceId = req.get("deviceId");
            u.lastActive = System.currentTimeMillis();
            return u;
        });
        s.route("logout", req -> {
            Store.User u = store.auth(req);
            store.usersByToken.remove(u.token);
            u.token = null;
            u.lastActive = 0;
            return null;
        });
        s.route("setForgetPwd", req -> {
            Store.User u = store.usersByPhone.get(req.get("phone"));
            if (u == null) throw new StubServer.ApiError(104, "该手机号未注册");
            checkCaptcha(u.phone, req.get("captcha"));
            u.password = req.get("newPassword");
            return null;
        });
        s.route("changePwd", req -> {
            Store.User u = store.auth(req);
            if (!u.password.equals(req.get("oldPassword"))) throw new StubServer.ApiError(105, "原密码错误");
            u.password = req.get("newPassword");
            return null;
        });
    }

    private Map<String, String> captcha(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(phone, code);
        Map<String, String> data = new HashMap<>();
        data.put("captcha", code);
        return data;
    }

    private void checkCaptcha(String phone, String captcha) {
        if (captcha == null || !captcha.equals(captchas.get(phone))) {
            throw new StubServer.ApiError(106, "验证码错误");
        }
        captchas.remove(phone);
    }
}
