/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat platform (see cn.sharesdk.framework.Platform:
 * sharing is reported complete, nothing goes over the network).
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
