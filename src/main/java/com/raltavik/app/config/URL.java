/*
 * Resolves server addresses. A static block picks the config URL from mode or from an app.server
 * system property. A shared instance caches four hosts, read lazily from the UserInfo singleton.
 * Each host accessor returns its cached value and refills it from UserInfo while it is empty, so
 * hosts set by AppConfig become visible on the next call after resetHost.
 */
package com.raltavik.app.config;

import android.text.TextUtils;

import com.raltavik.app.DouQuApplication;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.AppDeviceInfo;

public class URL {

	// 1 第一套测试服务器，2 第二套测试服务器， 3 可能是测试服务器也可能是生产服务器 , 4 线上正式服务器

	private String APP_HOST = "";//APP使用的域名
	private String SHOW_RESOURSE_HOST = "";//照片显示使用的域名
	private String UPLOAD_RESOURSE_HOST = "";//照片上传使用的域名
	private String SHARE_HOST = "";//分享地址

	/**
	 * Clearing to empty forces each accessor to reread UserInfo on its next call.
	 */
	public void resetHost() {
		APP_HOST = "";
		SHOW_RESOURSE_HOST = "";
		UPLOAD_RESOURSE_HOST = "";
		SHARE_HOST = "";
	}

	/** ********************************** 生产环境用 ********************************************/
	// 是否为测试
	public static boolean DEBUG = true;
	public static String IP_CONFIG = "";// 获取IP段的配置地址
	public static String DOWNLOAD_APK = "http://www.app-host.example/down?os=1&channel=";
	public static int mode = 4;
	static {
		// With mode 4 the production path is used and DEBUG becomes false; a mode outside 1 to 4
		// leaves IP_CONFIG empty and DEBUG true.
		switch (mode) {
			case 1:
				IP_CONFIG = "http://www.app-host.example/resource/Config/ServerInfo_Dev_1_"+ AppDeviceInfo.getAppVersionName(DouQuApplication.getAppInstance());
				DEBUG = true;
				break;
			case 2:
				IP_CONFIG = "http://www.app-host.example/resource/Config/ServerInfo_Dev_2_"+ AppDeviceInfo.getAppVersionName(DouQuApplication.getAppInstance());
				DEBUG = true;
				break;
			case 3:
				IP_CONFIG = "http://www.app-host.example/resource/Config/ServerInfo_Test_"+ AppDeviceInfo.getAppVersionName(DouQuApplication.getAppInstance());
				DEBUG = true;
				break;
			case 4:
				IP_CONFIG = "http://www.app-host.example/resource/Config/ServerInfo_"+ AppDeviceInfo.getAppVersionName(DouQuApplication.getAppInstance());
				DEBUG = false;
				break;
			default:
				break;
		}
		// 设置了系统属性 app.server（如 http://127.0.0.1:8080，末尾不带 /）时，配置与安装包都从该服务器获取
		String server = System.getProperty("app.server");
		// Checked after the switch, so a non-empty property replaces both the mode's config URL
		// and the download base, while DEBUG keeps the mode's value.
		if (!TextUtils.isEmpty(server)) {
			IP_CONFIG = server + "/resource/Config/ServerInfo_" + AppDeviceInfo.getAppVersionName(DouQuApplication.getAppInstance());
			DOWNLOAD_APK = server + "/down?os=1&channel=";
		}
	}
	
	public String SHARE_HOST() {
		// An empty result from UserInfo is stored as is, so the next call asks again.
		if(TextUtils.isEmpty(SHARE_HOST)) {
			SHARE_HOST = UserInfo.getInstance().getShareHost();
		}
		return SHARE_HOST;
	}
	
	public String APP_HOST() {
		if(TextUtils.isEmpty(APP_HOST)) {
			APP_HOST = UserInfo.getInstance().getAppHost();
		}

		return APP_HOST;
	}

	public String SHOW_RESOURSE_HOST() {
		if(TextUtils.isEmpty(SHOW_RESOURSE_HOST)) {
			SHOW_RESOURSE_HOST = UserInfo.getInstance().getShowResourseHost();
		}
		return SHOW_RESOURSE_HOST;
	}

	public String UPLOAD_RESOURSE_HOST() {
		if(TextUtils.isEmpty(UPLOAD_RESOURSE_HOST)) {
			UPLOAD_RESOURSE_HOST = UserInfo.getInstance().getUploadResourseHost();
		}
		return UPLOAD_RESOURSE_HOST;
	}
	
	public static URL url;
	
	/**
	 * Creates the instance on the first call and rechecks under the class lock, so two concurrent
	 * first calls build only one.
	 */
	public static URL getInstance() {
		if(url == null) {
			synchronized (URL.class) {
				if(url == null) {
					url = new URL();
				}
			}
		}
		return url;
	}
}
