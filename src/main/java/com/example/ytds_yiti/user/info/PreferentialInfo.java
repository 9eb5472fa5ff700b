/*
 * Holds four strings for one entry: coupon, routes, end time and status. Values are stored as
 * given, with no parsing or validation, and each stays null until its setter runs.
 */
package com.example.ytds_yiti.user.info;

public class PreferentialInfo {

	private String couponStr;
	private String routesStr;
	private String endtimeStr;
	private String statusStr;

	public void setCouponStr(String couponStr) {
		this.couponStr = couponStr;
	}

	public String getCouponStr() {
		return couponStr;
	}

	public void setRoutesStr(String routesStr) {
		this.routesStr = routesStr;
	}

	public String getRoutesStr() {
		return routesStr;
	}

	public void setEndtimeStr(String endtimeStr) {
		this.endtimeStr = endtimeStr;
	}

	public String getEndtimeStr() {
		return endtimeStr;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	public String getStatusStr() {
		return statusStr;
	}

}
