/*
 * A bill entry whose server fields are read-only. setDateFormat must be called after parsing,
 * since year, month, day and time stay null until then.
 */
package com.raltavik.app.beans;

import com.raltavik.app.utils.StringUtils;
import com.raltavik.app.utils.TimeUtils;

/**
 * 账单（billList 的 walletFlows）。year、month、day、time 不在服务器数据里，由 setDateFormat
 * 根据 createTime（毫秒）算出，如 "2018"、"3"、"5"、"14:08"。
 */
public class BillBean {

    private String year;
    private String month;
    private String day;
    private String time;

    /**
     * 发生时间，毫秒
     */
    private String createTime;

    /**
     * 对方头像
     */
    private String avatar;

    /**
     * 说明
     */
    private String remark;

    /**
     * 1 收入 2 支出
     */
    private String type;

    /**
     * 金额（约币）
     */
    private String money;

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRemark() {
        return remark;
    }

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public void setDateFormat() {
        // createTime is in milliseconds and is divided down to seconds for getDateByLong; for
        // example, 1520230080000 becomes 1520230080.
        long seconds = StringUtils.stringToLong(createTime) / 1000L;
        year = TimeUtils.getDateByLong(seconds, "yyyy");
        // The M and d patterns give unpadded numbers, so March is 3, not 03.
        month = TimeUtils.getDateByLong(seconds, "M");
        day = TimeUtils.getDateByLong(seconds, "d");
        time = TimeUtils.getDateByLong(seconds, "HH:mm");
    }
}
