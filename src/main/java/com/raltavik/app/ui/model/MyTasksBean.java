/*
 * Holds one count plus a list of task entries, where each nested InvitationBean entry carries its
 * data as plain string fields with getters and setters. The only logic is in getMyTasks, which
 * returns an empty list instead of null. Callers can therefore loop over the tasks without
 * checking for null, whether or not a list was ever set.
 */
package com.raltavik.app.ui.model;

import java.util.ArrayList;
import java.util.List;

public class MyTasksBean {

    /**
     * 接单记录次数
     */
    private int firstChatOrderSumCounts;
    /**
     * Stays null until setMyTasks is called with a list; getMyTasks hides that null from callers.
     */
    private List<InvitationBean> myTasks;

    public int getFirstChatOrderSumCounts() {
        return firstChatOrderSumCounts;
    }

    public void setFirstChatOrderSumCounts(int firstChatOrderSumCounts) {
        this.firstChatOrderSumCounts = firstChatOrderSumCounts;
    }

    /**
     * While the field is null, each call builds a new empty ArrayList that is never stored. Items
     * added to that returned list are lost, and two calls return different objects. Only after
     * setMyTasks does this return the same list every time.
     */
    public List<InvitationBean> getMyTasks() {
        if (myTasks == null) {
            return new ArrayList<>();
        }
        return myTasks;
    }

    /**
     * Stores the given reference as is, with no copy. Passing null makes getMyTasks go back to
     * returning fresh empty lists.
     */
    public void setMyTasks(List<InvitationBean> myTasks) {
        this.myTasks = myTasks;
    }

    /**
     * Every field is a String, including the flag-like fields, money, status and time. Nothing
     * here parses or checks them, so any conversion is left to the code that reads an entry.
     */
    public static class InvitationBean {
        /**
         * 是否无效
         */
        private String isInvalid;

        /**
         * 是否首聊订单
         */
        private String isFrist;
        private String moneyLB;
        private String phone;
        private String orderId;
        private String targetAvatar;
        private String targetGuid;
        private String nickName;
        private String skillName;
        private String skillRemark;
        /**
         * Kept as raw text with no number format enforced, the same as moneyLB above.
         */
        private String money;
        /**
         * Any string is accepted; this class defines no set of allowed status values.
         */
        private String status;

        /**
         * 发布时间
         */
        private String createTime;

        /**
         * 是否我的技能
         */
        private String isMySkill;
        /**
         * Free-form string with no checks, like status.
         */
        private String type;

        public String getIsInvalid() {
            return isInvalid;
        }

        public void setIsInvalid(String isInvalid) {
            this.isInvalid = isInvalid;
        }

        public String getIsFrist() {
            return isFrist;
        }

        public void setIsFrist(String isFrist) {
            this.isFrist = isFrist;
        }

        public String getMoneyLB() {
            return moneyLB;
        }

        public void setMoneyLB(String moneyLB) {
            this.moneyLB = moneyLB;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getTargetAvatar() {
            return targetAvatar;
        }

        public void setTargetAvatar(String targetAvatar) {
            this.targetAvatar = targetAvatar;
        }

        public String getTargetGuid() {
            return targetGuid;
        }

        public void setTargetGuid(String targetGuid) {
            this.targetGuid = targetGuid;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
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

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getIsMySkill() {
            return isMySkill;
        }

        public void setIsMySkill(String isMySkill) {
            this.isMySkill = isMySkill;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
