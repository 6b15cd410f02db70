/*
 * Parses the raw result string once in the constructor, using one regex search per key.
 */
package com.raltavik.app.function.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝 PayTask.pay 返回的结果串，形如 "resultStatus={9000};memo={...};result={...}"，各项顺序不定。
 * resultStatus 9000 支付成功，8000 处理中，4000 失败，6001 用户取消，6002 网络出错。
 * 缺少的项为 null。
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            // A null input leaves all three fields null.
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
        memo = getValue(rawResult, "memo");
    }

    /**
     * 取 key={value} 花括号里的内容；value 到其后紧跟 ";" 或串尾的第一个 "}" 为止。
     */
    private static String getValue(String rawResult, String key) {
        // For example, "resultStatus={9000};memo={};result={ok}" gives "9000" for resultStatus and
        // an empty string for memo. The (?:^|;) prefix ties the key to the start or to a ";".
        // DOTALL lets a value span lines. The key is inserted unescaped, so it must contain no
        // regex metacharacters.
        Matcher matcher = Pattern.compile("(?:^|;)" + key + "=\\{(.*?)\\}(?=;|$)", Pattern.DOTALL).matcher(rawResult);
        return matcher.find() ? matcher.group(1) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
