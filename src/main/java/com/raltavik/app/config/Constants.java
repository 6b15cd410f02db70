/*
 * Shared constants, including the external-storage cache path, whose folder is created when the
 * class first loads.
 */
package com.raltavik.app.config;

import android.os.Environment;

import java.io.File;

public class Constants {

	public static final int All_ZERO = 0;
	public static final int All_ONE = 1;
	public static final int All_TWO = 2;
	public static final int All_THREE = 3;
	public static final int All_FOUR = 4;

	/** 余额不足常量 **/
	public static final int INSUFFICIENT_BALANCE = 2001;

	/** 官方服务电话 **/
	public static final String OFFICIAL_PHONE = "000-00000000";
	/**
	 * 应用缓存路径
	 */
	public static final String APP_CACHE_PATH = Environment.getExternalStorageDirectory() + "/yuedan";

	public static final String APP_CACHE_TMP_PATH;

	static {
		// Runs once at class load and creates the cache folder if it is absent, while the tmp path
		// below is only built as a string and its folder is not created.
		File f = new File(APP_CACHE_PATH);
		if (!f.exists())
			f.mkdirs();
		APP_CACHE_TMP_PATH = APP_CACHE_PATH + "/tmp/";
	}

	public static String ACTIONS_WX_PAY = "android.intent.action.ACTIONS_WX_PAY";
}
