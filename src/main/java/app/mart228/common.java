/*
 * Holds app-wide constants and static user fields shared across activities, plus a helper that
 * broadcasts a message to the UI. SplashActivity fills the network, phone, autologin, id,
 * password, name and push fields, and other screens can read them through the getters. The fields
 * are plain statics, so they live as long as the process and stay null until something sets them.
 */
package app.mart228;

import android.content.Context;
import android.content.Intent;

public class common {

	static final String AppVer = "1.1.1";
	/**
	 * SplashActivity uses this both as the SharedPreferences file name and as the userCafeID login
	 * parameter.
	 */
	static final String CAFEID = "wkdusdp";
	static final String APPNAME = "Example Mart";	// app name
	static final String APPENNAME = "Example Mart";
	
	// GCM
	static final String DISPLAY_MESSAGE_ACTION ="com.google.android.gcm.demo.app.DISPLAY_MESSAGE";
    static final String EXTRA_MESSAGE = "message";
    static final String TAG = "GCMDemo";
    
    // Set your own project id !!
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    
    // Cafe Server
    static final String SERVER_ADDRESS = "www.mart-server.example";
    
    // Market Meta
    static final String MartTopPhone = "Example Mart 상담전화 : 02-0000-0000";
    static final String MartPushPhone = "전화 : 02-0000-0000";
    static final String MartWebCode = "1155";
	
    static final String CafeAppPre = "wkdusdp";
	static final String CafeName = "Example Mart";
	static final String CafePkgname = "app.mart228";
	
	// Application Param
    private static String user_model;
    public static String getUser_model() {
		return user_model;
	}
	public static void setUser_model(String user_model) {
		common.user_model = user_model;
	}

	private static String user_network;
	public static String getUser_network() {
		return user_network;
	}
	public static void setUser_network(String user_network) {
		common.user_network = user_network;
	}

	/**
	 * Set from the server's userPush element after a successful auto-login.
	 */
	private static String user_push;
	public static String getUser_push() {
		return user_push;
	}
	public static void setUser_push(String user_push) {
		common.user_push = user_push;
	}

	/**
	 * SplashActivity stores "Y" when saved credentials allow auto-login, otherwise "N".
	 */
	private static String user_autologin;
	public static String getUser_autologin() {
		return user_autologin;
	}
	public static void setUser_autologin(String user_autologin) {
		common.user_autologin = user_autologin;
	}
	
	private static String user_id;	
	public static String getUser_id() {	
		return user_id;
	}
	public static void setUser_id(String user_id) {
		common.user_id = user_id;
	}
	
	private static String user_pass;
	public static String getUser_pass() {
		return user_pass;
	}
	public static void setUser_pass(String user_pass) {
		common.user_pass = user_pass;
	}

	private static String user_name;	
	public static String getUser_name() {
		return user_name;
	}
	public static void setUser_name(String user_name) {
		common.user_name = user_name;
	}
	
	private static String user_location;
	public static String getUser_location() {
		return user_location;
	}
	public static void setUser_location(String user_location) {
		common.user_location = user_location;
	}

	private static String recommendphone;
	public static String getRecommendphone() {
		return recommendphone;
	}
	public static void setRecommendphone(String recommendphone) {
		common.recommendphone = recommendphone;
	}

	/**
	 * Stored in domestic form when the device reports a +82 number.
	 */
	private static String selfphone;
	public static String getSelfphone() {
		return selfphone;
	}
	public static void setSelfphone(String selfphone) {
		common.selfphone = selfphone;
	}
	
	static final String ACTION_PICK = "sourcers.ACTION_PICK";
	static final String ACTION_MULTIPLE_PICK = "sourcers.ACTION_MULTIPLE_PICK";

	
	
	// Notifies UI to display a message.
    static void displayMessage(Context context, String message) {
        // The text travels under the EXTRA_MESSAGE key, "message", and is sent as an ordinary
        // broadcast from the caller's context.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
