/*
 * Static input checks. getFilters wraps a regex in an input filter that judges the whole text
 * after each edit. illegalText refuses text that contains a run of five or more digits.
 */
package com.raltavik.app.config;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 输入校验：输入框的正则过滤，以及发布内容的违规检查。
 */
public class REGX {

    /** 连续 5 位以上的数字（半角或全角）视为电话、QQ 等联系方式 */
    private static final Pattern CONTACT = Pattern.compile("[0-9０-９]{5,}");

    /**
     * 输入框过滤器：每次改动后整段文字须完整匹配 regex，否则这次改动不生效；清空总是允许。
     * 例如手机号 "^1$|^1[34578]$|^1[3-8]\\d{0,9}$" 只能逐位输入合法的前缀，删除也按整段检查。
     */
    public static InputFilter[] getFilters(String regex) {
        final Pattern pattern = Pattern.compile(regex);
        return new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rebuilds the text as it would be after the edit: kept prefix, new part, kept
                // suffix. For example, dest 1 plus a typed 2 gives 12, which fails the phone
                // pattern and is refused.
                String result = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                if (result.isEmpty() || pattern.matcher(result).matches()) {
                    return null;
                }
                // 保留被替换的原文字，即撤销这次改动
                return dest.subSequence(dstart, dend);
            }
        }};
    }

    /**
     * 检查要发布的文字（调用方已去掉空格）。不允许时返回提示语，允许时返回 ""。
     */
    public static String illegalText(String text) {
        // find, not matches, so a run anywhere counts: wx12345 is refused, while 1234 passes.
        if (CONTACT.matcher(text).find()) {
            return "为了您的安全，请勿发布电话、QQ等联系方式";
        }
        return "";
    }
}
