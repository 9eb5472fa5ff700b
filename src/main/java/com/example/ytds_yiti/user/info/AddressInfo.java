/*
 * Holds one delivery address as private strings with getters and setters. Every field starts null,
 * and the setters accept any value, null included, without checks.
 */
package com.example.ytds_yiti.user.info;

/**
 * 收水地址，都按字符串保存。
 */
public class AddressInfo {
	private String address_id;// 地址id
	private String address_name;// 收水人
	private String address_phone;// 电话
	private String address_detail;// 详细地址
	/**
	 * The district id and name are set separately, so nothing keeps them describing the same
	 * district; a caller that changes one must also set the other.
	 */
	private String district_id;// 区域id
	private String district_name;// 区域名

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getAddress_name() {
		return address_name;
	}

	public void setAddress_name(String address_name) {
		this.address_name = address_name;
	}

	public String getAddress_phone() {
		return address_phone;
	}

	public void setAddress_phone(String address_phone) {
		this.address_phone = address_phone;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}

}
