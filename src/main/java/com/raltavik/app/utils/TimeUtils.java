package com.raltavik.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换。生日等时间以毫秒字符串保存。
 */
public class TimeUtils {

    /** "yyyy-MM-dd HH:mm:ss" 转为毫秒 */
    public static long getDateByString(String time) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
    }

    /** 毫秒字符串按 pattern 格式化；不是数字时抛 ParseException */
    public static String getStringTimeByString(String millis, String pattern) throws ParseException {
        long time;
        try {
            time = Long.parseLong(millis.trim());
        } catch (NullPointerException | NumberFormatException e) {
            throw new ParseException("not a time in milliseconds: " + millis, 0);
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** 秒按 pattern 格式化 */
    public static String getDateByLong(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /**
     * 秒转为日期说明：当天为"今天"，前一天为"昨天"，今年内为"MM-dd"，更早为"yyyy-MM-dd"。
     */
    public static String getFormatTimeString(long seconds) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(seconds * 1000L);
        Calendar today = Calendar.getInstance();
        if (isSameDay(time, today)) {
            return "今天";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(time, yesterday)) {
            return "昨天";
        }
        if (time.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return getDateByLong(seconds, "MM-dd");
        }
        return getDateByLong(seconds, "yyyy-MM-dd");
    }

    /** 周岁：生日还没到就减一岁 */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
