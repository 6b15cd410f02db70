/*
 * Server config holder with version-update fields, all kept as strings including the force-update
 * flag, and a list of typed server hosts.
 */
package com.raltavik.app.ui.model;

import java.util.List;

/**
 * 服务器配置（ServerInfo_版本号）：版本更新信息和各类服务器地址。
 */
public class Config {

    /**
     * 最新版本号
     */
    private String version;

    /**
     * 是否强制更新
     */
    private String force_update;

    /**
     * 更新内容
     */
    private String update_content;

    /**
     * 服务器地址列表，type 为 app、resource、upload、share_user
     */
    private List<IpConfig> url;

    public String getVersion() {
        return version;
    }

    public String getForce_update() {
        return force_update;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public List<IpConfig> getUrl() {
        return url;
    }

    /**
     * One server entry: type names its role and host gives its address.
     */
    public static class IpConfig {

        private String type;

        private String host;

        public String getType() {
            return type;
        }

        public String getHost() {
            return host;
        }
    }
}
