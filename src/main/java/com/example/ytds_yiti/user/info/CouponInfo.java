/*
 * Holds one coupon as private strings with getters and setters, filled in field by field.
 */
package com.example.ytds_yiti.user.info;

/**
 * 优惠券：金额、使用范围、到期时间和状态（"0"为未使用），都按字符串保存。
 */
public class CouponInfo {
	private String id;// 优惠券id
	private String coupon;// 金额
	private String routes;// 使用范围
	private String endtime;// 到期时间
	/**
	 * Status is compared as text, so a check for unused must match the string "0" exactly; a null
	 * or "00" status does not count.
	 */
	private String status;// 状态

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getRoutes() {
		return routes;
	}

	public void setRoutes(String routes) {
		this.routes = routes;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
