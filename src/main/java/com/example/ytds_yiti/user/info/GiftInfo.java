/*
 * Holds one redeemed gift as private strings with getters and setters; no field is parsed or
 * checked here.
 */
package com.example.ytds_yiti.user.info;

/**
 * 已兑换的礼品，都按字符串保存。
 */
public class GiftInfo {
	private String gift_name;// 礼品名称
	/**
	 * The points cost and the quantity stay text, so any arithmetic needs them parsed first, and
	 * Integer.parseInt throws on an empty or null value.
	 */
	private String gift_price;// 所需积分
	private String gift_pic;// 礼品图片
	private String time;// 兑换时间
	private String number;// 数量

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public String getGift_price() {
		return gift_price;
	}

	public void setGift_price(String gift_price) {
		this.gift_price = gift_price;
	}

	public String getGift_pic() {
		return gift_pic;
	}

	public void setGift_pic(String gift_pic) {
		this.gift_pic = gift_pic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

}
