/*
 * Intent action strings; the fields are public but not final, so they can be reassigned.
 */
package com.raltavik.app.config;

public class Actions {

	public static String ACTIONS_WX_PAY = "android.intent.action.ACTIONS_WX_PAY";
	
	public static String ACTIONS_SENDFRESHNEWS = "android.intent.action.ACTIONS_SEND_FRESHNEWS";//发表动态
}
