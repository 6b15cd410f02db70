package com.raltavik.app.utils;

/**
 * 字符串判空与数字转换。转换失败时返回 0。
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * "12" 得 12；"12.8" 取整数部分 12；空串或非数字得 0。
     */
    public static int stringToInt(String str) {
        return (int) stringToLong(str);
    }

    public static long stringToLong(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return (long) stringToDouble(str);
        }
    }

    public static double stringToDouble(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
