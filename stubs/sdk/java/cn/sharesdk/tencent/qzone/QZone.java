/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.qzone.QZone platform (see cn.sharesdk.framework.Platform:
 * sharing is reported complete, nothing goes over the network).
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}
