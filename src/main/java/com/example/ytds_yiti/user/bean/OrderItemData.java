/*
 * Holds one item line of an order as public strings with getters and setters. Price, quantity and
 * volume stay text, so callers must parse them before doing any arithmetic.
 */
package com.example.ytds_yiti.user.bean;

/**
 * One water item of an order. Every field is a string and stays null until set.
 */
public class OrderItemData {
	/**
	 * These field names match the keys of a cart entry the tests send to makeDeal, except item_id,
	 * which this class does not have.
	 */
	public String brand_logo;
	public String brand_name;
	public String item_price;
	public String num;
	public String standard_volume;
	public String type_name;

	public String getBrand_logo() {
		return brand_logo;
	}

	public void setBrand_logo(String brand_logo) {
		this.brand_logo = brand_logo;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getItem_price() {
		return item_price;
	}

	public void setItem_price(String item_price) {
		this.item_price = item_price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getStandard_volume() {
		return standard_volume;
	}

	public void setStandard_volume(String standard_volume) {
		this.standard_volume = standard_volume;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

}
