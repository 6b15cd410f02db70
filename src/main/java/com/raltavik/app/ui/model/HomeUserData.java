/*
 * Holds the home-page payload as three lists (two rankings and the ads) read back through getters
 * only. Both rank entry types extend HomeRankBaseBean and carry the same guid, avatar and money
 * fields, with money kept as text. No setters are declared here, and each getter hands back the
 * list itself, so changing a returned list changes this object.
 */
package com.raltavik.app.ui.model;

import java.util.List;

/**
 * 首页数据（systemHomeData）：收入榜、消费榜和轮播广告。
 */
public class HomeUserData {

    /**
     * 收入排行
     */
    private List<InMoneyRanksBean> inMoneyRanks;

    /**
     * 消费排行
     */
    private List<OutMoneyRanksBean> outMoneyRanks;

    /**
     * 轮播广告
     */
    private List<Ads> ads;

    public List<InMoneyRanksBean> getInMoneyRanks() {
        return inMoneyRanks;
    }

    public List<OutMoneyRanksBean> getOutMoneyRanks() {
        return outMoneyRanks;
    }

    public List<Ads> getAds() {
        return ads;
    }

    /**
     * 收入榜上的一位用户，money 为收入约币数
     */
    public static class InMoneyRanksBean extends HomeRankBaseBean {
        /**
         * Identifies the ranked user.
         */
        private String guid;
        private String avatar;
        /**
         * Kept as text as received; callers parse it when they need a number.
         */
        private String money;

        public String getGuid() {
            return guid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMoney() {
            return money;
        }
    }

    /**
     * 消费榜上的一位用户，money 为消费约币数
     */
    public static class OutMoneyRanksBean extends HomeRankBaseBean {
        /**
         * Same fields as InMoneyRanksBean; only the list an entry sits in tells spending from
         * income.
         */
        private String guid;
        private String avatar;
        private String money;

        public String getGuid() {
            return guid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMoney() {
            return money;
        }
    }

    /**
     * 广告。ident 为活动标识（MATCH_GIFT、FIRST_PAY、RANDOM_PAY），remark 为活动说明。
     */
    public static class Ads {
        /**
         * Address of the banner image.
         */
        private String imgUrl;
        private String ident;
        private String remark;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getIdent() {
            return ident;
        }

        public String getRemark() {
            return remark;
        }
    }
}
