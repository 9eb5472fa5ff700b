/*
 * Holds one item of a shop's list as public strings with getters and setters. Nothing here checks
 * or converts a value, so a missing field is simply null.
 */
package com.example.ytds_yiti.user.bean;

/**
 * A water on the shop detail list. Every field is a string and stays null until set; status
 * holds the standard volume.
 */
public class ShopDetailData {
	public String item_id;
	public String brand_name;
	/**
	 * Although named status, this field carries the volume, so code that wants the volume must
	 * call getStatus; there is no volume getter.
	 */
	public String status;
	public String brand_logo;
	public String type_name;

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBrand_logo() {
		return brand_logo;
	}

	public void setBrand_logo(String brand_logo) {
		this.brand_logo = brand_logo;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

}
