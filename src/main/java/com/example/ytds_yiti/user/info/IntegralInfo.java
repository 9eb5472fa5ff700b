/*
 * Holds one gift's details as five private strings, each with a getter and a setter. Values are
 * stored exactly as given, with no parsing or checks, so price and number stay text and every
 * field is null until its setter runs.
 */
package com.example.ytds_yiti.user.info;

public class IntegralInfo {
	private String gift_content;// 所需积分
	private String gift_price;// 价格
	private String gift_pic;// 礼品图片
	private String gift_number;// 编号
	private String gift_id;// 礼品id

	public String getGift_content() {
		return gift_content;
	}

	public void setGift_content(String gift_content) {
		this.gift_content = gift_content;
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

	public String getGift_number() {
		return gift_number;
	}

	public void setGift_number(String gift_number) {
		this.gift_number = gift_number;
	}

	public String getGift_id() {
		return gift_id;
	}

	public void setGift_id(String gift_id) {
		this.gift_id = gift_id;
	}

}
