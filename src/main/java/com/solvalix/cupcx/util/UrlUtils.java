/*
 * Builds the server endpoint URLs used elsewhere in the app by appending a fixed path to one base
 * address. The base is read from the system property cx.server.url, with a built-in default when
 * the property is absent.
 */
package com.solvalix.cupcx.util;

public class UrlUtils {
	/**
	 * Read once when the class loads, so setting the property later has no effect; the default
	 * ends in a slash, and each path starts with one, so the default yields a double slash before
	 * the path.
	 */
	public static final String URL = System.getProperty("cx.server.url", "http://203.0.113.10:8081/watermaster/");
	private static final String LOGIN = "/login";
	private static final String LOGOUT = "/frontlogout";
	private static final String REGIST = "/regist";
	private static final String SENDMSGCODE = "/sendmsg";
	private static final String MODIFYPWD = "/modifypwd";
	private static final String FINDPWD = "/findpwd";
	private static final String RESETPWD = "/resetpwd";
	private static final String UPLOAD_USERINFO = "/uploaduser";
	private static final String DOWNLOAD_USERINFO = "/downloaduser";
	private static final String UPLOAD_PLAN = "/uploadplan2";
	private static final String DOWNLOAD_PLAN = "/downloadplan2";
	private static final String UPLOAD_DRINK= "/uploaddrink";
	private static final String DOWNLOAD_DRINK = "/downloaddrink";
	private static final String UPLOAD_HEAD = "/uploadhead";
	/**
	 * Despite the constant name, this path is returned by getFirmwareVersion below.
	 */
	private static final String UPLOAD_FIRMWARE="/firmwareupdate";
	/**
	 * Every getter returns URL plus one path constant, so pointing all of them at another server
	 * only needs the property changed.
	 */
	public static String getLoginUrl(){
		return URL+LOGIN;
	}
	public static String getLoginOutUrl(){
		return URL+LOGOUT;
	}
	public static String getRegisterUrl(){
		return URL+REGIST;
	}
	public static String sendCeckCode(){
		return URL+SENDMSGCODE;
	}
	public static String getmodifyPwdUrl(){
		return URL+MODIFYPWD;
	}
	public static String getfindPwdUrl(){
		return URL+FINDPWD;
	}
	public static String getResetPwdUrl(){
		return URL+RESETPWD;
	}
	public static String getUploadUserInfoUrl(){
		return URL+UPLOAD_USERINFO;
	}
	public static String getDownloadUserInfoUrl(){
		return URL+DOWNLOAD_USERINFO;
	}
	public static String getUploadPlanUrl(){
		return URL+UPLOAD_PLAN;
	}
	public static String getDownloadPlanUrl(){
		return URL+DOWNLOAD_PLAN;
	}
	public static String getUploadDrinkUrl(){
		return URL+UPLOAD_DRINK;
	}
	public static String getDownloadDrinkUrl(){
		return URL+DOWNLOAD_DRINK;
	}
	public static String getUploadHeadUrl(){
		return URL+UPLOAD_HEAD;
	}
	public static String getFirmwareVersion(){
		return URL+UPLOAD_FIRMWARE;
	}

}
