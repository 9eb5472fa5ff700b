/*
 * Keeps server addresses as static strings and reads and writes small values in private
 * SharedPreferences. An instance carries the login state and user fields; setLocalData saves six
 * of them to the "data" preferences, and getLocalData rebuilds a fresh instance from them. The
 * static pairs for water id, shop id, latitude, longitude and order back string each use their own
 * preferences file named after the key, store strings and return "" when nothing was saved. Every
 * write uses commit, which writes synchronously.
 */
package com.example.ytds_yiti.user.info;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 统一数据存取
 */
public class Data {
	/**
	 * Base for API calls; callers append a path such as /MemberSearch/searchList.
	 */
	public static String ip = "http://shop-api.example/index.php/Api";
	/**
	 * Unionpay online payment address; the order number (no) and the price (price) go with it.
	 */
	public static String payUrl = "http://pay.example/index.php/Api/Unionpay/onlinePay";
	/**
	 * SMS sending address used by CSActivity; mobile is posted to it.
	 */
	public static String smsUrl = "http://192.168.1.169:8080/kuangshan/validcode/sendSms";

	private boolean islogin = false;
	private String userID;
	private String userPhone;
	private String shopName;
	private String userstar;
	private String userstate;

	/**
	 * Instance fields only. They are never saved, and the static setlatitude and setlongitude
	 * preferences are separate from them.
	 */
	private double latitude,longitude;
	/**
	 * Defaults to "0" here, while getorderbackString returns "" when nothing is stored, so the two
	 * defaults differ.
	 */
	private String orderbackString="0";

	public String getOrderbackString() {
		return orderbackString;
	}

	public void setOrderbackString(String orderbackString) {
		this.orderbackString = orderbackString;
	}


	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean islogin() {
		return islogin;
	}

	public void setIslogin(boolean islogin) {
		this.islogin = islogin;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getUserstar() {
		return userstar;
	}

	public void setUserstar(String userstar) {
		this.userstar = userstar;
	}

	public String getUserstate() {
		return userstate;
	}

	public void setUserstate(String userstate) {
		this.userstate = userstate;
	}

	/**
	 * 本地保存用户资料
	 * 
	 * @param context
	 *            上下文
	 * @param data
	 *            用户资料
	 */
	public static void setLocalData(Context context, Data data) {
		// The boolean result of commit is not checked. Latitude, longitude and orderbackString are
		// not part of the saved set.
		SharedPreferences.Editor editor = context.getSharedPreferences("data",
				Activity.MODE_PRIVATE).edit();
		editor.putBoolean("isLogin", data.islogin());
		editor.putString("uId", data.getUserID());
		editor.putString("uPhone", data.getUserPhone());
		editor.putString("uShopName", data.getShopName());
		editor.putString("uStar", data.getUserstar());
		editor.putString("uState", data.getUserstate());
		editor.commit();
	}

	/**
	 * 从本地获取用户资料
	 * 
	 * @param context
	 *            上下文
	 */
	public static Data getLocalData(Context context) {
		// Missing keys give false for login and "" for every string, so a first run yields a
		// logged-out instance with empty fields.
		Data data = new Data();
		SharedPreferences sp = context.getSharedPreferences("data",
				Activity.MODE_PRIVATE);
		data.setIslogin(sp.getBoolean("isLogin", false));
		data.setUserID(sp.getString("uId", ""));
		data.setUserPhone(sp.getString("uPhone", ""));
		data.setShopName(sp.getString("uShopName", ""));
		data.setUserstar(sp.getString("uStar", ""));
		data.setUserstate(sp.getString("uState", ""));
		return data;
	}

	public static void setLastWaterId(Context context,String wid){
		SharedPreferences.Editor editor = context.getSharedPreferences("wId",
				Activity.MODE_PRIVATE).edit();
		editor.putString("wid", wid);
		editor.commit();
	}
	public static String getLastWaterId(Context context){
		SharedPreferences sp = context.getSharedPreferences("wId",
				Activity.MODE_PRIVATE);
		return sp.getString("wid","");
	}
	/**
	 * Stores the shop id under "shopid".
	 */
	public static void setLastShopId(Context context,String shopid){
		SharedPreferences.Editor editor = context.getSharedPreferences("shopid",
				Activity.MODE_PRIVATE).edit();
		editor.putString("shopid", shopid);
		editor.commit();
	}
	public static String getLastShopId(Context context){
		SharedPreferences sp = context.getSharedPreferences("shopid",
				Activity.MODE_PRIVATE);
		return sp.getString("shopid","");
	}
	/**
	 * Coordinates are stored as strings exactly as passed; SearchFragment forwards them unparsed
	 * as request parameters and intent extras.
	 */
	public static void setlatitude(Context context,String latitude){
		SharedPreferences.Editor editor = context.getSharedPreferences("latitude",
				Activity.MODE_PRIVATE).edit();
		editor.putString("latitude", latitude);
		editor.commit();
	}
	public static String getlatitude(Context context){
		SharedPreferences sp = context.getSharedPreferences("latitude",
				Activity.MODE_PRIVATE);
		return sp.getString("latitude","");
	}
	public static void setlongitude(Context context,String longitude){
		SharedPreferences.Editor editor = context.getSharedPreferences("longitude",
				Activity.MODE_PRIVATE).edit();
		editor.putString("longitude", longitude);
		editor.commit();
	}
	public static String getlongitude(Context context){
		SharedPreferences sp = context.getSharedPreferences("longitude",
				Activity.MODE_PRIVATE);
		return sp.getString("longitude","");
	}
	public static void setorderbackString(Context context,String orderbackString){
		SharedPreferences.Editor editor = context.getSharedPreferences("orderbackString",
				Activity.MODE_PRIVATE).edit();
		editor.putString("orderbackString", orderbackString);
		editor.commit();
	}
	public static String getorderbackString(Context context){
		SharedPreferences sp = context.getSharedPreferences("orderbackString",
				Activity.MODE_PRIVATE);
		return sp.getString("orderbackString","");
	}
}
