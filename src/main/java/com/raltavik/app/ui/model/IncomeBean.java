/*
 * Holds one wallet-flow record as text fields, plus date and time strings that are derived rather
 * than received. setDateFormat must run after createTime is set; until then getDate and getTime
 * return null.
 */
package com.raltavik.app.ui.model;

import com.raltavik.app.utils.StringUtils;
import com.raltavik.app.utils.TimeUtils;

/**
 * 收入记录（walletFlowList type 1，支出记录 ExpendBean 同样）。date 和 time 不在服务器数据里，由 setDateFormat 根据 createTime（毫秒）算出。
 */
public class IncomeBean {

    /**
     * Both stay null until setDateFormat runs.
     */
    private String date;
    private String time;

    /**
     * 发生时间，毫秒
     */
    private String createTime;

    /**
     * 来源编码
     */
    private String source;

    /**
     * 1 收入 2 支出
     */
    private String type;

    /**
     * 说明，可含 HTML
     */
    private String memo;

    /**
     * 金额（约币）
     */
    private String moneyLB;

    /**
     * 变动后余额（约币）
     */
    private String afterBalanceLB;

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public String getMemo() {
        return memo;
    }

    public String getMoneyLB() {
        return moneyLB;
    }

    public String getAfterBalanceLB() {
        return afterBalanceLB;
    }

    /**
     * Reads createTime twice and formats the same instant as a date string and as a clock time;
     * what StringUtils.stringToLong returns for non-numeric text decides the result for such
     * input.
     */
    public void setDateFormat() {
        // Milliseconds are divided by 1000 first, so 1500000000000 is passed on as 1500000000
        // seconds.
        date = TimeUtils.getFormatTimeString(StringUtils.stringToLong(createTime) / 1000L);
        // HH:mm gives a 24-hour time with no seconds, such as 21:05.
        time = TimeUtils.getDateByLong(StringUtils.stringToLong(createTime) / 1000L, "HH:mm");
    }
}
