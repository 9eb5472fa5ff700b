/*
 * Holds one bank card as private strings set through setters. The card number stays text, so
 * leading zeros and its length are kept exactly as given.
 */
package com.example.ytds_yiti.user.info;

/**
 * 银行卡，都按字符串保存。
 */
public class BankInfo {
	private String id;// 银行卡id
	private String name;// 银行名称
	private String number;// 卡号
	private String bank_pic;// 银行图片

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setBank_pic(String bank_pic) {
		this.bank_pic = bank_pic;
	}

}
