/*
 * Builds a JSON request body as text. Parameters are gathered with addParam, then toString writes
 * a "baseParam" object from the shared BaseParam singleton, followed by each collected entry.
 * BaseParam computes app and device details once, on first access. On every getInstance call it
 * reloads guid, phone and token from UserInfo, so the body reflects the login state at the moment
 * toString runs.
 */
package com.raltavik.app.ui.model;

import com.google.gson.Gson;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.utils.AppDeviceInfo;
import com.raltavik.app.utils.ScreenUtils;
import com.raltavik.app.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送实例
 */

public class PostParam {

    public PostParam() {

    }

    /**
     * A HashMap, so a repeated key keeps only its last value. Entries come out in the map's own
     * iteration order, not the order they were added.
     */
    private Map<String, String> map = new HashMap<>();

    /**
     * Null keys or values are silently dropped. This also keeps toString from calling startsWith
     * on a null value.
     */
    public void addParam(String key, String value) {
        if (key == null || value == null) return;
        map.put(key, value);
    }

    // 拼接 baseParam 与各参数为 JSON 字符串；以 "[" 开头的值按原样作为数组写入
    @Override
    public String toString() {
        // The body always opens with baseParam, which is why each later entry is written with a
        // leading comma.
        StringBuffer sb = new StringBuffer();
        sb.append("{\"baseParam\":");
        sb.append(new Gson().toJson(BaseParam.getInstance()));

        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(",");
            // A value starting with "[" is written raw as a JSON array, with its key quoted by
            // hand. For example, key "ids" with value "[1,2]" gives "ids":[1,2].
            if (entry.getValue().startsWith("[")) {
                sb.append("\"" + entry.getKey() + "\":" + entry.getValue());
            } else {
                // Other values are encoded by Gson as JSON strings. For example, key "page" with
                // value "2" gives "page":"2".
                sb.append(new Gson().toJson(entry.getKey()) + ":" + new Gson().toJson(entry.getValue()));
            }
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * baseParams 参数 单例模式
     */

    public static class BaseParam {

        private String guid;
        private String phone;
        private String token;
        private String platform;
        private String appVersion;
        private String osVersion;
        private String deviceId;
        private String deviceModel;
        private String screenW;
        private String screenH;

        /**
         * Declared volatile so the double-checked creation in getInstance publishes a fully built
         * instance to other threads.
         */
        private static volatile BaseParam mInstance;

        /**
         * Captures platform, app and OS versions, device id, model and screen size once. Screen
         * dimensions are stored as decimal strings.
         */
        private BaseParam() {
            this.platform = "Android";
            this.appVersion = AppDeviceInfo.getAppVersionName(DouQuApplication.getAppInstance());
            this.osVersion = AppDeviceInfo.getSystemVersion();
            this.deviceId = AppDeviceInfo.getDeviceid(DouQuApplication.getAppInstance());
            this.deviceModel = AppDeviceInfo.getPhoneType();
            this.screenW = ScreenUtils.getScreenWidth(DouQuApplication.getAppInstance()) + "";
            this.screenH = ScreenUtils.getScreenHeight(DouQuApplication.getAppInstance()) + "";
        }

        /**
         * get this instance
         */
        public static BaseParam getInstance() {
            if (mInstance == null) {
                synchronized (BaseParam.class) {
                    // The second check inside the lock stops two threads that both saw null from
                    // each creating an instance.
                    if (mInstance == null) {
                        mInstance = new BaseParam();
                    }
                }
            }
            // These writes happen on every call, outside the lock, and change the one shared
            // instance.
            mInstance.guid = UserInfo.getInstance().getId();
            mInstance.phone = UserInfo.getInstance().getPhone();
            mInstance.token = UserInfo.getInstance().getToken();
            // If the device id came back empty at construction, it is fetched again on a later
            // call.
            if (StringUtils.isEmpty(mInstance.deviceId)) {
                mInstance.deviceId = AppDeviceInfo.getDeviceid(DouQuApplication.getAppInstance());
            }
            return mInstance;
        }

        @Override
        public String toString() {
            // A readable dump of all fields. PostParam.toString does not use it and serializes
            // BaseParam with Gson instead.
            return "BaseParam{" +
                    "guid='" + guid + '\'' +
                    ", phone='" + phone + '\'' +
                    ", token='" + token + '\'' +
                    ", platform='" + platform + '\'' +
                    ", appVersion='" + appVersion + '\'' +
                    ", osVersion='" + osVersion + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", deviceModel='" + deviceModel + '\'' +
                    ", screenW='" + screenW + '\'' +
                    ", screenH='" + screenH + '\'' +
                    '}';
        }
    }


}
