/*
 * Holds the Weixin, QQ and Sina app IDs as public constants, with the matching secrets kept in
 * private fields.
 */
package com.raltavik.app.utils;

/** 各个平台的id */
public class PlatformKey {
  
    /**
     * Evaluates to "PlatformKey".
     */
    public static final String TAG = PlatformKey.class.getSimpleName();

    // APP秘钥.
    private static String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    // APP秘钥密钥.
    private static String QQ_APP_SECRET = "YOUR_QQ_APP_SECRET";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private static String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";

    public static final String SINA_APP_ID = "YOUR_SINA_APP_ID";
}
