/*
 * Carries one record of nine string fields, each public and mirrored by a getter and setter with
 * no validation, so unset fields stay null.
 */
package com.example.ytds_yiti.user.bean;

public class OrderData {
	
	public String deal_custon;
	public String deal_id;
	public String deal_orderid;
	public String company_id;
	public String company_title;
	/**
	 * The price is kept as a string; any sum or comparison needs the caller to parse it, and an
	 * unparsable value fails only at that point.
	 */
	public String deal_price;
	/**
	 * Status fields take any string; no fixed set of values is checked here.
	 */
	public String deal_status;
	public String join_status;
	public String water;
	
	
	public String getDeal_custon() {
		return deal_custon;
	}
	public void setDeal_custon(String deal_custon) {
		this.deal_custon = deal_custon;
	}
	public String getDeal_id() {
		return deal_id;
	}
	public void setDeal_id(String deal_id) {
		this.deal_id = deal_id;
	}
	public String getDeal_orderid() {
		return deal_orderid;
	}
	public void setDeal_orderid(String deal_orderid) {
		this.deal_orderid = deal_orderid;
	}
	public String getCompany_id() {
		return company_id;
	}
	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}
	public String getCompany_title() {
		return company_title;
	}
	public void setCompany_title(String company_title) {
		this.company_title = company_title;
	}
	public String getDeal_price() {
		return deal_price;
	}
	public void setDeal_price(String deal_price) {
		this.deal_price = deal_price;
	}
	public String getDeal_status() {
		return deal_status;
	}
	public void setDeal_status(String deal_status) {
		this.deal_status = deal_status;
	}
	public String getJoin_status() {
		return join_status;
	}
	public void setJoin_status(String join_status) {
		this.join_status = join_status;
	}
	public String getWater() {
		return water;
	}
	public void setWater(String water) {
		this.water = water;
	}
}
