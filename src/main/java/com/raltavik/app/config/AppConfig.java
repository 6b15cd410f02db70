/*
 * Parses a server config JSON string into static fields and routes each listed host to the
 * UserInfo singleton by its type tag.
 */
package com.raltavik.app.config;

import com.raltavik.app.ui.model.Config;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.JsonUtils;

import java.util.List;

public class AppConfig {

    //APP版本信息
    public static String version;

    //APP是否强制更新
    public static String force_update;

    //APP更新内容
    public static String update_content;

    /**
     * If parsing yields null, nothing changes and earlier static values stay in place.
     */
    public static void setConfig(String data) {
        Config config = JsonUtils.fromJSON(Config.class, data);
        if (config != null) {
            version = config.getVersion();
            force_update = config.getForce_update();
            update_content = config.getUpdate_content();

            List<Config.IpConfig> ipConfigs = config.getUrl();
            // Types other than app, resource, upload and share_user are ignored. If one type
            // appears twice, the later entry's host wins because each match overwrites the value
            // set before.
            for (Config.IpConfig ipConfig : ipConfigs) {
                if ("app".equals(ipConfig.getType())) {
                    //APP使用的地址
                    UserInfo.getInstance().setAppHost(ipConfig.getHost());
                } else if ("resource".equals(ipConfig.getType())) {
                    //照片显示使用的地址
                    UserInfo.getInstance().setShowResourseHost(ipConfig.getHost());
                } else if ("upload".equals(ipConfig.getType())) {
                    //照片上传使用的地址
                    UserInfo.getInstance().setUploadResourseHost(ipConfig.getHost());
                } else if ("share_user".equals(ipConfig.getType())) {
                    //分享地址
                    UserInfo.getInstance().setShareHost(ipConfig.getHost());
                }
            }
        }
    }
}
