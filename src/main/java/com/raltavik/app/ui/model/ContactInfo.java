/*
 * Contact list payload whose Info rows get a sort letter from the first character of the nickname.
 * Latin letters are upper-cased, and Chinese characters are mapped through their GB2312
 * area-position code and the start-code table. Anything else becomes "#". compareTo reads sort on
 * both rows, so initInfo must have been called on each first.
 */
package com.raltavik.app.ui.model;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 联系人列表（好友、关注、粉丝、黑名单）。
 */
public class ContactInfo {

    private List<Info> userInfoList;

    public List<Info> getUserInfoList() {
        return userInfoList;
    }

    /**
     * One contact row. sort is the upper-case first letter of the nickname ("#" when it has none);
     * rows order by it, with "#" after Z.
     */
    public static class Info implements Comparable<Info> {

        public String guid;

        public String nickName;

        public String avatar;

        /**
         * 排序字母，由 initInfo 生成
         */
        public String sort;

        /**
         * 是否显示字母标题
         */
        public boolean show;

        /**
         * 列表类型：23 好友 24 关注 25 粉丝 26 黑名单
         */
        public int contactType;

        /**
         * 记下列表类型并算出排序字母
         */
        public void initInfo(int contactType) {
            this.contactType = contactType;
            this.sort = getFirstLetter(nickName);
        }

        @Override
        public int compareTo(Info another) {
            boolean otherSign = "#".equals(sort);
            boolean anotherOtherSign = "#".equals(another.sort);
            // When exactly one side is "#", that side goes last, so "#" follows Z regardless of
            // character order.
            if (otherSign != anotherOtherSign) {
                return otherSign ? 1 : -1;
            }
            // When both or neither are "#", plain string order applies: "A" before "B".
            return sort.compareTo(another.sort);
        }
    }

    /**
     * GB2312 一级汉字按拼音排序，各声母第一个汉字的区位码（区号 * 100 + 位号）。
     * 二级汉字按部首排序，无法由此得出首字母。
     */
    private static final int[] LETTER_START_CODES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};

    /**
     * 与上表对应的声母（没有 I、U、V 开头的拼音）
     */
    private static final char[] LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O',
            'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    /**
     * 取名字第一个字的首字母（大写）。英文字母直接转大写；GB2312 一级汉字按区位码查表；
     * 其它（数字、符号、生僻字、空名字）返回 "#"。
     */
    private static String getFirstLetter(String name) {
        if (name == null || name.trim().length() == 0) {
            return "#";
        }
        char c = name.trim().charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return "#";
        }
        // Anything that does not encode to two bytes, such as digits, symbols or unmappable
        // characters, yields "#".
        if (bytes.length != 2) {
            return "#";
        }
        // 区号、位号为两个字节各减 0xA0
        int code = ((bytes[0] & 0xff) - 0xA0) * 100 + ((bytes[1] & 0xff) - 0xA0);
        // Loops over the 23 letters, so i + 1 reaches the table's 24th entry, which only closes
        // the Z range; codes at or past it fall through to "#". Example: bytes 0xB0 0xA5 give 16 *
        // 100 + 5 = 1605, which lies in [1601, 1637), so the result is "A".
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= LETTER_START_CODES[i] && code < LETTER_START_CODES[i + 1]) {
                return String.valueOf(LETTERS[i]);
            }
        }
        return "#";
    }
}
