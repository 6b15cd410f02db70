/*
 * Registration body with fourteen string fields for account, profile, channel and device data,
 * each set by its own setter, on top of inherited baseParam. With no getters, the values are read
 * only by reflection-based serialization such as Gson's, which uses the field names as JSON keys;
 * a default Gson leaves out fields that were never set, as they stay null.
 */
package com.http.model.request;

/**
 * 注册
 */
public class RegisterReqDto extends BasePostParam {

    private String phone;
    private String password;
    private String captcha;
    private String nickName;
    private String gender;
    private String birthday;
    private String city;
    private String avatarUrl;
    private String channel;
    private String fromType;
    private String deviceId;
    private String deviceModel;
    private String ip;
    private String os;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
