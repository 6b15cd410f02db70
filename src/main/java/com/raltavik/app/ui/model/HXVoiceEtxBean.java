package com.raltavik.app.ui.model;

import com.raltavik.app.utils.JsonUtils;
import com.raltavik.app.utils.StringUtils;

import java.io.Serializable;

/**
 * 语音通话对方的资料和通话信息。作为 JSON 随通话邀请、即时消息发给对方，也由 getCid、matchStart
 * 返回（匹配到的对方）。cId 为通话 id（也用作频道名），callWay "1" 为直接拨打、"0" 为随机匹配，
 * price 为每分钟约币数，uid 为对方在 Agora 信令中的 uid。
 */
public class HXVoiceEtxBean implements Serializable {

    private String guid;
    private String nickName;
    private String avatar;
    private String gender;
    private String city;
    private String birthday;
    private String callWay;
    private String price;
    private String cId;
    private int uid;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCallWay() {
        return callWay;
    }

    public void setCallWay(String callWay) {
        this.callWay = callWay;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public int getUid() {
        return uid;
    }

    /**
     * "" when no user is set (no guid), so callers can tell an empty match result from a matched
     * user; otherwise the JSON of this bean.
     */
    @Override
    public String toString() {
        if (StringUtils.isEmpty(guid)) {
            return "";
        }
        return JsonUtils.toJson(this);
    }
}
