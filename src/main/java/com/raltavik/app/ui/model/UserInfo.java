package com.raltavik.app.ui.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.Agora.AgoraHelper;
import com.raltavik.app.function.DouQuDbHelper;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.JsonUtils;
import com.raltavik.app.utils.PreferencesHelper;
import com.raltavik.app.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 用户类
 */
public class UserInfo {

    /**
     * id
     */
    private  String id = "id";

    /**
     * token
     */
    private String token = "token";

    /**
     * 手机
     */
    private String phone= "phone";

    /**
     * 昵称
     */
    private String nickname= "nickname";
    /**
     * 性别
     */
    private String gender= "gender";

    /**
     * 头像路径
     */
    private String avatar= "avatar";

    /**
     * VIP等级
     */
    private String vipLevel= "vipLevel";

    /**
     * Key for a first-use marker kept as a string; getIsFirst returns "" until setIsFirst or
     * setUserInfo has written it.
     */
    private  String isFirst= "isFirst";

    /**
     * Key for a string value that setUserInfo copies from the login response; its getter returns
     * "" when it is unset.
     */
    private String firstChatOrder = "firstChatOrder";

    /**
     * Key for a string count that setUserInfo copies from the login response; the getter falls
     * back to "" and performs no numeric parsing.
     */
    private String firstChatOrderSumCounts = "firstChatOrderSumCounts";

    /**
     * 人气值
     */
    private String popular = "popular";

    /**
     * 生日
     */
    private String birthday = "birthday";

    /**
     * 个人视频
     */
    private String videoPath = "videoPath";

    /**
     * 视频封面
     */
    private  String videoCoverPath = "videoCoverPath";

    /**
     * 声音
     */
    private String voicePath = "voicePath";

    /**
     * 个人相册
     */
    private String photos= "photos";

    /**
     * 个人技能
     */
    private String userSkill= "userSkill";

    /**
     * 人气规则
     */
    private String popularityRule = "popularityRule";

    /**
     * 特长
     */
    private String specialty= "specialty";

    /**
     * Key for a JSON array of LogInUserInfo.CallSkillBean. getCallSkill parses it, and
     * updataSkillCall rewrites the whole array.
     */
    private String callSkill= "callSkill";

    /**
     * 个人消息提醒
     */
    private String msgRemind= "msgRemind";

    /**
     * 城市
     */
    private String city = "city";

    /**
     * 钻石数
     */
    private String walletBalance = "walletBalance";

    /**
     * 临时明豆
     */
    private String currentBalanceLB = "currentBalanceLB";

    /**
     * 免打扰
     */
    private String disturb = "disturb";

    /**
     * 视频认证
     */
    private String videoAuthen = "videoAuthen";

    /**
     * 实名认证
     */
    private String realnameAuthen = "realnameAuthen";

    /**
     * Key only. getPassword returns the stored value with no "" fallback, so callers must handle
     * whatever mHelper gives back for an unset key.
     */
    private String password = "password";

    /**
     * Key for the prefix that loginHuanxin puts in front of the user id to build the chat login
     * name.
     */
    private String easePre = "easePre";

    /**
     * Stored through the boolean accessors of mHelper, unlike the string keys around it.
     * setUserInfo sets it to true on every login.
     */
    private String remindAccount = "remindAccount";

    /**
     * Latitude and longitude are stored as strings, and their getters add no "" fallback.
     */
    private String latitude = "latitude";
    private String longitude = "longitude";


    /**
     * Key for a conversion rate kept as text. This class never parses it, and its setter raises
     * hasUpdata.
     */
    private String moneyToRmbRate = "moneyToRmbRate";

    /**
     * Reads the in-memory flag only, so after the singleton is recreated it reports false until
     * setUserInfo or setHasLogIn(true) runs again.
     */
    public boolean isHasLogIn() {
        return hasLogIn;
    }

    public void setHasLogIn(boolean hasLogIn) {
        this.hasLogIn = hasLogIn;
    }

    /**
     * Not written to preferences, unlike the profile keys, so it starts false for each new
     * UserInfo instance.
     */
    private boolean hasLogIn = false;

    /**
     * Raised by most profile setters and by setUserInfo. Only setHasUpdata can clear it, and the
     * value lives only in memory.
     */
    private boolean hasUpdata = false;

    public boolean isHasUpdata() {
        return hasUpdata;
    }

    public void setHasUpdata(boolean hasUpdata) {
        this.hasUpdata = hasUpdata;
    }

    private String appHost = "appHost";
    private String showResourseHost = "showResourseHost";
    private String uploadResourseHost = "uploadResourseHost";
    private String shareHost = "shareHost";

    public String getAppHost() {
        return mHelper.getValue(appHost) == null ? "http://" : mHelper.getValue(appHost);
    }

    public void setAppHost(String appHost) {
        mHelper.setValue(this.appHost,appHost);
    }

    public String getShowResourseHost() {
        return mHelper.getValue(showResourseHost) == null ? "http://" : mHelper.getValue(showResourseHost);
    }

    public void setShowResourseHost(String showResourseHost) {
        mHelper.setValue(this.showResourseHost,showResourseHost);
    }

    public String getUploadResourseHost() {
        return mHelper.getValue(uploadResourseHost) == null ? "http://" : mHelper.getValue(uploadResourseHost);
    }

    public void setUploadResourseHost(String uploadResourseHost) {
        mHelper.setValue(this.uploadResourseHost,uploadResourseHost);
    }

    public String getShareHost() {
        return mHelper.getValue(shareHost) == null ? "http://" : mHelper.getValue(shareHost);
    }

    public void setShareHost(String shareHost) {
        mHelper.setValue(this.shareHost,shareHost);
    }


    private PreferencesHelper mHelper;

    private UserInfo() {
        // Every getter and setter in this class goes through this one helper, so all state shares
        // the TB_USER store. The application instance must already exist when getInstance first
        // runs.
        mHelper = new PreferencesHelper(DouQuApplication.getAppInstance(), "TB_USER");
    }

    public String getWalletBalance() {
        // Returns the balance as stored text. Callers that need a number parse it, as
        // updataWalletBalance does with StringUtils.stringToInt.
        return mHelper.getValue(walletBalance) == null ? "" : mHelper.getValue(walletBalance);
    }

    public void setWalletBalance(String walletBalance) {
        hasUpdata = true;
        mHelper.setValue(this.walletBalance, walletBalance);
    }
    /**
     * Boolean preference, set to true by setUserInfo after each successful login.
     */
    public boolean getRemindAccount(){
        return mHelper.getBooleanValue(remindAccount);
    }
    public void setRemindAccount(boolean remindAccount){
        mHelper.setBooleanValue(this.remindAccount,remindAccount);
    }
    /**
     * 增加钻石
     * @param money
     */

    public void updataWalletBalance(int money) {
        // Parses the stored balance, adds money and saves the sum as text. Example: stored "120"
        // with money 30 gives "150"; money -20 gives "100". It writes through mHelper directly, so
        // hasUpdata is not raised here.
        int wallet = StringUtils.stringToInt(getWalletBalance());
        int now = wallet + money;
        mHelper.setValue(walletBalance, now + "");
    }

    public String getUserSkill() {
        return mHelper.getValue(userSkill) == null ? "" : mHelper.getValue(userSkill);
    }

    public void setUserSkill(String userSkill) {
        hasUpdata = true;
        mHelper.setValue(this.userSkill, userSkill);
    }

    public String getPopularityRule() {
        return mHelper.getValue(popularityRule) == null ? "" : mHelper.getValue(popularityRule);
    }

    public void setPopularityRule(String popularityRule) {
        hasUpdata = true;
        mHelper.setValue(this.popularityRule, popularityRule);
    }

    public String getIsFirst() {
        return mHelper.getValue(isFirst) == null ? "" : mHelper.getValue(isFirst);
    }

    public void setIsFirst(String isFirst) {
        mHelper.setValue(this.isFirst, isFirst);
    }

    public String getFirstChatOrder() {
        return mHelper.getValue(firstChatOrder) == null ? "" : mHelper.getValue(firstChatOrder);
    }

    public void setFirstChatOrder(String firstChatOrder) {
        mHelper.setValue(this.firstChatOrder, firstChatOrder);
    }

    public String getFirstChatOrderSumCounts() {
        return mHelper.getValue(firstChatOrderSumCounts) == null ? "" : mHelper.getValue(firstChatOrderSumCounts);
    }

    public void setFirstChatOrderSumCounts(String firstChatOrderSumCounts) {
        mHelper.setValue(this.firstChatOrderSumCounts, firstChatOrderSumCounts);
    }

    public String getRealnameAuthen() {
        return mHelper.getValue(realnameAuthen) == null ? "" : mHelper.getValue(realnameAuthen);
    }

    public void setRealnameAuthen(String realnameAuthen) {
        mHelper.setValue(this.realnameAuthen, realnameAuthen);
    }

    public String getVipLevel() {
        return mHelper.getValue(vipLevel) == null ? "" : mHelper.getValue(vipLevel);
    }

    public void setVipLevel(String vipLevel) {
        mHelper.setValue(this.vipLevel, vipLevel);
    }

    public String getPopular() {
        return mHelper.getValue(popular) == null ? "" : mHelper.getValue(popular);
    }

    public String getGender() {
        return mHelper.getValue(gender) == null ? "" : mHelper.getValue(gender);
    }

    public void setGender(String gender) {
        hasUpdata = true;
        mHelper.setValue(this.gender, gender);
    }

    public String getDisturb() {
        return mHelper.getValue(disturb) == null ? "" : mHelper.getValue(disturb);
    }

    public void setDisturb(String disturb) {
        hasUpdata = true;
        mHelper.setValue(this.disturb, disturb);
    }

    public String getCurrentBalanceLB() {
        return mHelper.getValue(currentBalanceLB) == null ? "" : mHelper.getValue(currentBalanceLB)  ;
    }

    public void setCurrentBalanceLB(String currentBalanceLB) {
        hasUpdata = true;
        mHelper.setValue(this.currentBalanceLB, currentBalanceLB);
    }

    public String getMoneyToRmbRate() {
        return mHelper.getValue(moneyToRmbRate) == null ? "" : mHelper.getValue(moneyToRmbRate);
    }

    public void setMoneyToRmbRate(String moneyToRmbRate) {
        hasUpdata = true;
        mHelper.setValue(this.moneyToRmbRate, moneyToRmbRate);
    }

    public void setPopular(String popular) {
        mHelper.setValue(this.popular, popular);
    }

    public void addPopular(String p) {
        // Both the stored value and p go through StringUtils.stringToInt before adding. Example:
        // stored "10" and p "5" save "15".
        int old = StringUtils.stringToInt(getPopular());
        int offset = StringUtils.stringToInt(p);
        old += offset;
        mHelper.setValue(this.popular, old + "");
    }

    public List<LogInUserInfo.CallSkillBean> getCallSkill() {
        // A null parse result becomes a new empty list, so callers such as getCallSkillByType and
        // updataSkillCall can iterate without a null check.
        List<LogInUserInfo.CallSkillBean> list = JsonUtils.getListFromJSON(LogInUserInfo.CallSkillBean.class, mHelper.getValue(callSkill));
        return list == null ? new ArrayList<LogInUserInfo.CallSkillBean>() : list;
    }

    public LogInUserInfo.CallSkillBean getCallSkillByType(int t) {
        LogInUserInfo.CallSkillBean callSkillBean = null;
        // Each call to getCallSkill parses the JSON again. The loop returns the first entry whose
        // type equals t, or null when none matches, because callSkillBean starts as null.
        for (int i = 0; i < getCallSkill().size(); i++) {
            if (getCallSkill().get(i).getType() == t) {
                callSkillBean = getCallSkill().get(i);
                break;
            }
        }
        return callSkillBean;
    }

    public void setCallSkill(String callSkill) {
        hasUpdata = true;
        mHelper.setValue(this.callSkill, callSkill);
    }

    public String getBirthday() {
        return mHelper.getValue(birthday) == null ? "" : mHelper.getValue(birthday);
    }

    public void setBirthday(String birthday) {
        hasUpdata = true;
        mHelper.setValue(this.birthday, birthday);
    }

    public String getVideoPath() {
        return mHelper.getValue(videoPath) == null ? "" : mHelper.getValue(videoPath);
    }

    public void setVideoPath(String videoPath) {
        hasUpdata = true;
        mHelper.setValue(this.videoPath, videoPath);
    }

    public String getVoicePath() {
        return mHelper.getValue(voicePath) == null ? "" : mHelper.getValue(voicePath);
    }

    public void setVoicePath(String voicePath) {
        hasUpdata = true;
        mHelper.setValue(this.voicePath, voicePath);
    }

    public String getVideoCoverPath() {
        return mHelper.getValue(videoCoverPath) == null ? "" : mHelper.getValue(videoCoverPath);
    }

    public void setVideoCoverPath(String videoCoverPath) {
        hasUpdata = true;
        mHelper.setValue(this.videoCoverPath, videoCoverPath);
    }

    public String getPhotos() {
        return mHelper.getValue(photos) == null ? "" : mHelper.getValue(photos);
    }

    public void setPhotos(String photos) {
        hasUpdata = true;
        mHelper.setValue(this.photos, photos);
    }

    public String getSpecialty() {
        return mHelper.getValue(specialty) == null ? "" : mHelper.getValue(specialty);
    }

    public void setSpecialty(String specialty) {
        hasUpdata = true;
        mHelper.setValue(this.specialty, specialty);
    }

    public String getMsgRemind() {
        return mHelper.getValue(msgRemind) == null ? "" : mHelper.getValue(msgRemind);
    }

    public void setMsgRemind(String msgRemind) {
        mHelper.setValue(this.msgRemind, msgRemind);
    }

    public String getCity() {
        return mHelper.getValue(city) == null ? "" : mHelper.getValue(city);
    }

    public void setCity(String city) {
        hasUpdata = true;
        mHelper.setValue(this.city, city);
    }

    public String getVideoAuthen() {
        return mHelper.getValue(videoAuthen) == null ? "" : mHelper.getValue(videoAuthen);
    }

    public void setVideoAuthen(String videoAuthen) {
        mHelper.setValue(this.videoAuthen, videoAuthen);
    }

    public String getToken() {
        return mHelper.getValue(token) == null ? "" : mHelper.getValue(token);
    }

    public void setToken(String token) {
        mHelper.setValue(this.token, token);
    }

    public String getId() {
        return mHelper.getValue(id) == null ? "" : mHelper.getValue(id);
    }

    public void setId(String id) {
        mHelper.setValue(this.id, id);
    }

    public String getNickname() {
        return mHelper.getValue(nickname);
    }

    public void setNickname(String nickname) {
        hasUpdata = true;
        mHelper.setValue(this.nickname, nickname);
        // Runs after the value is stored, so getNickname returns the new name when it is pushed to
        // the chat client. The boolean result is only logged.
        boolean updated = EMClient.getInstance().updateCurrentUserNick(getNickname());
        if (updated) {
            DebugLog.i("Login", "环信头像更改成功");
        } else {
            DebugLog.i("Login", "环信头像更改失败");
        }

    }

    public String getAvatar() {
        return mHelper.getValue(avatar);
    }

    public void setAvatar(String avatar) {
        mHelper.setValue(this.avatar, avatar);
        // The stored avatar is a relative path. The chat profile gets SHOW_RESOURSE_HOST() plus
        // that path, so the host must be known before this runs.
        DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(URL.getInstance().SHOW_RESOURSE_HOST() + getAvatar());
    }

    public String getLatitude(){
      return mHelper.getValue(latitude);

    }
    public void setLatitude(String latitude){
        mHelper.setValue(this.latitude, latitude);

    }
    public String getLongitude(){
        return mHelper.getValue(longitude);

    }
    public void setLongitude(String longitude){
        mHelper.setValue(this.longitude, longitude);

    }
    public String getPhone() {
        return mHelper.getValue(phone) == null ? "" : mHelper.getValue(phone);
    }

    public void setPhone(String phone) {
        mHelper.setValue(this.phone, phone);
    }

    public String getPassword() {
        return mHelper.getValue(password);

    }

    public void setPassword(String password) {
        mHelper.setValue(this.password, password);


    }


    public String getEasePre() {
        return mHelper.getValue(easePre);
    }

    public void setEasePre(String easePre) {
        mHelper.setValue(this.easePre, easePre);
    }



    /**
     * Order matters here. The history record keeps no password. setId and setEasePre must run
     * before loginHuanxin and loginAgora, which read them back. A SQLException from the history
     * insert is only printed, and login continues.
     */
    public void setUserInfo(LogInUserInfo logInUserInfo) {
        //登录成功后存储历史登录用户
        HistoryLoginUser hu = new HistoryLoginUser(logInUserInfo.getNickName(), logInUserInfo.getAvatar(),null , logInUserInfo.getPhone());
        // The history insert is done before any profile field is written, and its failure does not
        // stop the rest of setUserInfo.
        try {
            DouQuDbHelper mDbHelper = DouQuDbHelper.getInstance(DouQuApplication.getAppInstance());
            mDbHelper.getObjectDao(HistoryLoginUser.class).create(hu);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        hasUpdata = true;
        setRemindAccount(true);
        // Registers the push alias as the login guid. The callback only shows the response code
        // and alias, and a failure does not stop the login flow.
        JPushInterface.setAlias(DouQuApplication.getAppInstance(), logInUserInfo.getGuid(), new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                DebugLog.toast("设置别名：" + responseCode + alias);
            }
        });
        // Sets only the in-memory flag. The stored fields written next are what survive a restart.
        setHasLogIn(true);
        setId(logInUserInfo.getGuid());
        setToken(logInUserInfo.getToken());
        setDisturb(logInUserInfo.getDisturb());
        setPhone(logInUserInfo.getPhone());
        setNickname(logInUserInfo.getNickName());
        setCallSkill(JsonUtils.toJson(logInUserInfo.getCallSkill()));
        setGender(logInUserInfo.getGender());
        setCurrentBalanceLB(logInUserInfo.getCurrentBalanceLB());
        // Besides storing the path, this updates the chat profile avatar, as setAvatar always
        // does.
        setAvatar(logInUserInfo.getAvatar());
        setVipLevel(logInUserInfo.getVipLevel());
        setWalletBalance(logInUserInfo.getWalletBalance());
        setDisturb(logInUserInfo.getDisturb());
        setPopular(logInUserInfo.getPopular());
        setBirthday(logInUserInfo.getBirthday());
        setIsFirst(logInUserInfo.getIsFirst());
        setFirstChatOrder(logInUserInfo.getFirstChatOrder());
        setFirstChatOrderSumCounts(logInUserInfo.getFirstChatOrderSumCounts());
        setVideoPath(logInUserInfo.getVideoPath());
        setVideoCoverPath(logInUserInfo.getVideoCoverPath());
        setVoicePath(logInUserInfo.getVoicePath());
        setPhotos(logInUserInfo.getPhotos());
        setSpecialty(logInUserInfo.getSpecialty());
        setMsgRemind(logInUserInfo.getMsgRemind());
        setUserSkill(logInUserInfo.getUserSkill());
        setPopularityRule(logInUserInfo.getPopularityRule());
        setCity(logInUserInfo.getCity());
        setVideoAuthen(logInUserInfo.getVideoAuthen());
        setRealnameAuthen(logInUserInfo.getRealnameAuthen());
        setEasePre(logInUserInfo.getEasePre());
        // Must come after setEasePre and setId, because the chat login name is read back from the
        // store.
        loginHuanxin();
        // Uses getId(), the guid stored a few lines above, as the Agora identity.
        AgoraHelper.getInstance().loginAgora(getId());

    }

    private void loginHuanxin() {

        // The no-argument Handler binds to the Looper of the thread that calls loginHuanxin, so
        // that thread must have one. Results from the login callback are posted through it so
        // handling runs on that thread.
        final Handler handler = new Handler() {


            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 0 means success and what 1 means failure, with the error text in obj; these
                // values are the ones the EMCallBack below sends.
                switch (msg.what) {
                    case 0:
                        // After a successful login, the nickname, full avatar URL and current user
                        // name are applied again, and the contact list is fetched.
                        boolean updatenick = EMClient.getInstance().updateCurrentUserNick(getNickname());
                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(URL.getInstance().SHOW_RESOURSE_HOST() + getAvatar());
                        DemoHelper.getInstance().setCurrentUserName(getId());
                        if (!updatenick) {
                            DebugLog.e("Login", "update current user nick fail");
                        }
                        DebugLog.toast("环信登录成功");

                        //获取联系人列表
                        DemoHelper.getInstance().getContactList();
                        break;

                    // Shows the error message carried in msg.obj by onError.
                    case 1:
                        DebugLog.toast("环信登录失败:" + msg.obj);
                        break;
                }
            }
        };
        // The chat user name is easePre followed by id. Example: easePre "dq_" and id "123" log in
        // as "dq_123"; an unset easePre yields a name that depends on what getEasePre returns.
        EMClient.getInstance().login(getEasePre() + getId(), "EASEMOB_PASSWORD_PLACEHOLDER", new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // Only a message code is sent; the success branch reads every value it needs from
                // the store.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onProgress(int progress, String status) {
                // Progress is only logged; the Handler receives nothing until success or error.
                DebugLog.e("Login", "login: onProgress");
            }

            @Override
            public void onError(int code, final String message) {
                DebugLog.e("Login", "login: onError: " + code + message);
                // Carries the error message so the Handler can show it.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = message;
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UserInfo userInfo;

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check keeps two racing threads from both constructing one.
     */
    public static UserInfo getInstance() {
        if (userInfo == null) {
            synchronized (UserInfo.class) {
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
            }
        }
        return userInfo;
    }

    public List<PopularityRule> getPopularityRuleList() {
        // Unlike getCallSkill, this passes on the parse result with no empty-list fallback.
        return JsonUtils.getListFromJSON(PopularityRule.class, getPopularityRule());
    }

    /**
     * position indexes the stored photo array. Later entries shift down one place, and an index
     * outside the list throws IndexOutOfBoundsException.
     */
    public void removePhoto(int position) {
        List<String> list = JsonUtils.getListFromJSON(String.class, getPhotos());
        list.remove(position);
        // Saving through setPhotos also raises hasUpdata.
        setPhotos(JsonUtils.toJson(list));
    }

    public void updataPhoto(int position, String path) {
        List<String> list = JsonUtils.getListFromJSON(String.class, getPhotos());
        // A negative position appends, and any other position replaces in place. Example: stored
        // ["a","b"] with path "c" becomes ["a","b","c"] for -1 and ["c","b"] for 0.
        if (position < 0) {
            list.add(path);
        } else {
            list.set(position, path);
        }
        setPhotos(JsonUtils.toJson(list));
    }



    public void removeUserSkill(int position) {
        // Removes by index through List.remove(int). Later skills shift down, and setUserSkill
        // marks hasUpdata when saving.
        List<UserSkill> list = JsonUtils.getListFromJSON(UserSkill.class, getUserSkill());
        list.remove(position);
        setUserSkill(JsonUtils.toJson(list));
    }

    public UserSkill getUserSkill(int position) {
        List<UserSkill> list = JsonUtils.getListFromJSON(UserSkill.class, getUserSkill());
        // A position at or past the end returns a new empty UserSkill instead of throwing.
        // Example: with 3 skills, position 3 gives an empty one.
        if (list.size() > position) {
            return list.get(position);
        } else {
            return new UserSkill();
        }
    }

    public UserSkill getUserSkill(String id) {
        List<UserSkill> list = JsonUtils.getListFromJSON(UserSkill.class, getUserSkill());
        // Returns the first skill whose id equals the given id, or a new empty UserSkill when
        // there is no match.
        for (UserSkill userSkill : list) {
            if (userSkill.getId().equals(id)) {
                return userSkill;
            }
        }
        return new UserSkill();
    }

    public void updataSkillCall(LogInUserInfo.CallSkillBean c) {
        // Works on a list rebuilt from JSON, so it edits a fresh list before saving.
        List<LogInUserInfo.CallSkillBean> list = JsonUtils.getListFromJSON(LogInUserInfo.CallSkillBean.class, JsonUtils.toJson(getCallSkill()));
        boolean hasSkill = false;
        for (LogInUserInfo.CallSkillBean skillBean : list) {
            // Matches on type, so each type keeps one entry. Example: stored types [1,2] with c of
            // type 2 replace the second entry, and c of type 3 gives [1,2,3].
            if (skillBean.getType() == c.getType()) {
                hasSkill = true;
                // set does not change the list's size, so the loop stays valid; break stops at the
                // first match.
                list.set(list.indexOf(skillBean), c);
                break;
            }
        }
        if (!hasSkill) {
            list.add(c);
        }
        setCallSkill(JsonUtils.toJson(list));

    }

    public void updataUserSkill(UserSkill s) {
        List<UserSkill> list = JsonUtils.getListFromJSON(UserSkill.class, getUserSkill());
        boolean hasSkill = false;
        for (UserSkill skill : list) {
            // Matches on id, so updating a known id replaces it in place and an unknown id is
            // appended at the end.
            if (skill.getId().equals(s.getId())) {
                hasSkill = true;
                list.set(list.indexOf(skill), s);
                break;
            }
        }
        if (!hasSkill) {
            list.add(s);
        }
        setUserSkill(JsonUtils.toJson(list));
    }

    public void deleteSkill(UserSkill s) {
        List<UserSkill> list = JsonUtils.getListFromJSON(UserSkill.class, getUserSkill());
        // Removes only the first skill with a matching id. The break ends the loop right after the
        // removal, before the iterator would see the changed list.
        for (UserSkill userSkill : list) {
            if (userSkill.getId().equals(s.getId())) {
                list.remove(userSkill);
                break;
            }
        }
        setUserSkill(JsonUtils.toJson(list));
    }

    /**
     * 官方消息撩用
     * @param context
     * @param otherId
     * @param nickName
     * @param avatar
     */
    public void officialDoor(Context context, String otherId, String nickName, String avatar) {
        // Acts only when the stored phone equals this fixed literal; for any other account the
        // call does nothing.
        if ("10000000000".equals(UserInfo.getInstance().getPhone())) {
            ChatActivity.startMethodForNewDesignMessage(context, otherId, nickName, avatar);

        }
    }
}
