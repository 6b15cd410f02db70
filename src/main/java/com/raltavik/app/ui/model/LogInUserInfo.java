/*
 * Holds the logged-in user's profile and account values, mostly as strings, plus lists of photos,
 * specialties, skills, popularity rules, call skills and fresh-news photos. Most accessors pass
 * one field straight through. Several list fields also have a string reader that returns the
 * JsonUtils.toJson text of the list, or "" when it is null, and a list reader that returns the
 * stored list, or a new empty list when it is null. getCallSkillByType searches the call skills by
 * their int type, and CallSkillBean describes one priced call skill.
 */
package com.raltavik.app.ui.model;

import com.raltavik.app.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class LogInUserInfo {
    private String guid;
    private String token;
    private String phone;
    private String nickName;
    private String gender;
    private String currentBalanceLB;
    private String disturb;
    private String avatar;
    private String isFirst;
    private String vipLevel;
    private String easePre;
    /**
     * Read and written through getPopular and setPopular, whose names differ from the field.
     */
    private String popularity;
    private String birthday;
    private String videoPath;
    private String videoCoverPath;
    private String voicePath;
    private String msgRemind;
    private String city;
    private String videoAuthen;
    private String walletBalance;
    private String realnameAuthen;
    private String firstChatOrder;
    private String firstChatOrderSumCounts;
    /**
     * These lists stay null until a setter stores them; the readers below supply "" or an empty
     * list in their place.
     */
    private List<String> photos;
    private List<String> specialty;
    private List<UserSkill> skills;
    private List<PopularityRule> popularityRuleList;
    private List<CallSkillBean> callSkill;
    private List<String> freshNewsPhotos;

    public String getCurrentBalanceLB() {
        return currentBalanceLB;
    }

    public void setCurrentBalanceLB(String currentBalanceLB) {
        this.currentBalanceLB = currentBalanceLB;
    }

    public String getDisturb() {
        return disturb;
    }

    public void setDisturb(String disturb) {
        this.disturb = disturb;
    }

    public List<CallSkillBean> getCallSkill() {
        return callSkill;
    }

    /**
     * Returns the first entry whose type matches, or null when none does; for types [1, 2, 2] and
     * type 2 it returns the entry at index 1. callSkill must have been set, since unlike the other
     * lists it has no empty default here.
     */
    public CallSkillBean getCallSkillByType(int type) {
        CallSkillBean callSkillBean = null;
        for (int i = 0; i < getCallSkill().size(); i++) {
            if (getCallSkill().get(i).getType() == type) {
                callSkillBean = getCallSkill().get(i);
                break;
            }
        }
        return callSkillBean;
    }

    public void setCallSkill(List<CallSkillBean> callSkill) {
        this.callSkill = callSkill;
    }

    public String getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(String walletBalance) {
        this.walletBalance = walletBalance;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public String getFirstChatOrder() {
        return firstChatOrder;
    }

    public void setFirstChatOrder(String firstChatOrder) {
        this.firstChatOrder = firstChatOrder;
    }

    public String getFirstChatOrderSumCounts() {
        return firstChatOrderSumCounts;
    }

    public void setFirstChatOrderSumCounts(String firstChatOrderSumCounts) {
        this.firstChatOrderSumCounts = firstChatOrderSumCounts;
    }

    /**
     * Returns the popularity field.
     */
    public String getPopular() {
        return popularity;
    }

    public void setPopular(String popular) {
        this.popularity = popular;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoCoverPath() {
        return videoCoverPath;
    }

    public void setVideoCoverPath(String videoCoverPath) {
        this.videoCoverPath = videoCoverPath;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getMsgRemind() {
        return msgRemind;
    }

    public void setMsgRemind(String msgRemind) {
        this.msgRemind = msgRemind;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getVideoAuthen() {
        return videoAuthen;
    }

    public void setVideoAuthen(String videoAuthen) {
        this.videoAuthen = videoAuthen;
    }

    public String getRealnameAuthen() {
        return realnameAuthen;
    }

    public void setRealnameAuthen(String realnameAuthen) {
        this.realnameAuthen = realnameAuthen;
    }

    /**
     * Returns text rather than the list: the JsonUtils.toJson form of photos, or "" when no photos
     * were set.
     */
    public String getPhotos() {
        return photos == null ? "" : JsonUtils.toJson(photos);
    }

    /**
     * Returns the stored list itself, so changes to it change this object; when photos is null the
     * new empty list is not stored, so additions to it are lost.
     */
    public List<String> getPhotosForList() {
        return photos == null ? new ArrayList<String>() : photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    /**
     * Specialty has only this string form; there is no list reader.
     */
    public String getSpecialty() {
        return specialty == null ? "" : JsonUtils.toJson(specialty);
    }

    public void setSpecialty(List<String> specialty) {
        this.specialty = specialty;
    }

    /**
     * Reads the skills field, serialized with JsonUtils, or "" when it is null.
     */
    public String getUserSkill() {
        return skills == null ? "" : JsonUtils.toJson(skills);
    }

    /**
     * Same reference rule as getPhotosForList: the stored list when set, otherwise a fresh list
     * that is not kept.
     */
    public List<UserSkill> getUserSkillForList() {
        return skills == null ? new ArrayList<UserSkill>() : skills;
    }

    /**
     * Stores into skills; the setter's name and parameter name differ from the field.
     */
    public void setUserSkill(List<UserSkill> skill) {
        this.skills = skill;
    }

    /**
     * String form of the popularity rules, with "" when none are set.
     */
    public String getPopularityRule() {
        return popularityRuleList == null ? "" : JsonUtils.toJson(popularityRuleList);
    }

    /**
     * List form of the rules; as with the other list readers, the empty fallback is not stored.
     */
    public List<PopularityRule> getPopularityRuleList() {
        return popularityRuleList == null ? new ArrayList<PopularityRule>() : popularityRuleList;
    }

    public void setPopularityRuleList(List<PopularityRule> popularityRuleList) {
        this.popularityRuleList = popularityRuleList;
    }

    public String getEasePre() {
        return easePre;
    }

    public void setEasePre(String easePre) {
        this.easePre = easePre;
    }

    /**
     * Prints most fields, with the lists in their own toString form rather than as JsonUtils text;
     * easePre, voicePath, firstChatOrder, firstChatOrderSumCounts, callSkill and freshNewsPhotos
     * are left out.
     */
    @Override
    public String toString() {
        return "LogInUserInfo{" +
                "guid='" + guid + '\'' +
                ", token='" + token + '\'' +
                ", phone='" + phone + '\'' +
                ", nickName='" + nickName + '\'' +
                ", gender='" + gender + '\'' +
                ", currentBalanceLB='" + currentBalanceLB + '\'' +
                ", disturb='" + disturb + '\'' +
                ", avatar='" + avatar + '\'' +
                ", isFirst='" + isFirst + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", popularity='" + popularity + '\'' +
                ", birthday='" + birthday + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", videoCoverPath='" + videoCoverPath + '\'' +
                ", msgRemind='" + msgRemind + '\'' +
                ", city='" + city + '\'' +
                ", videoAuthen='" + videoAuthen + '\'' +
                ", walletBalance='" + walletBalance + '\'' +
                ", realnameAuthen='" + realnameAuthen + '\'' +
                ", photos=" + photos +
                ", specialty=" + specialty +
                ", skills=" + skills +
                ", popularityRuleList=" + popularityRuleList +
                '}';
    }

    /**
     * Never returns null; a fresh empty list stands in for an unset field.
     */
    public List<String> getFreshNewsPhotos() {
        return freshNewsPhotos == null ? new ArrayList<String>() : freshNewsPhotos;
    }

    public void setFreshNewsPhotos(List<String> freshNewsPhotos) {
        this.freshNewsPhotos = freshNewsPhotos;
    }

    /**
     * One call skill with its int type, the key getCallSkillByType matches on, and its money, name
     * and remark kept as strings.
     */
    public static class CallSkillBean {

        private int type;
        private String del;
        private String createTime;
        private String money;
        private String skillName;
        private String skillRemark;
        private String id;
        private String guid;
        private String updateTime;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * getDel and isDel both return the same del string.
         */
        public String getDel() {
            return del;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String isDel() {
            return del;
        }

        public void setDel(String del) {
            this.del = del;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getSkillName() {
            return skillName;
        }

        public void setSkillName(String skillName) {
            this.skillName = skillName;
        }

        public String getSkillRemark() {
            return skillRemark;
        }

        public void setSkillRemark(String skillRemark) {
            this.skillRemark = skillRemark;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

    }
}
