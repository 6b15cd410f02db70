/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener (sharing needs the
 * platforms' apps and servers, which cannot be had here).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
