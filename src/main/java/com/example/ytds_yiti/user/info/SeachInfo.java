/*
 * Holds one company search result as eleven public string fields, each with a getter and a setter.
 * Because the fields are public, code can read or write them directly and bypass the accessors.
 * Nothing here parses, checks or converts a value, so every field is null until it is set.
 */
package com.example.ytds_yiti.user.info;

public class SeachInfo {
	/**
	 * No equality or hashing is defined, so two results with the same company_id still compare by
	 * reference.
	 */
	public String company_id;
	public String company_title;
	public String company_cellphone;
	public String company_idimg_check;
	/**
	 * The check fields and the status fields are kept as raw strings, and their allowed values are
	 * not defined here.
	 */
	public String company_bizlicimg_check;
	public String company_foodlicimg_check;
	public String company_status;
	public String compa_star;
	public String join_status;
	/**
	 * distance is a string too, so a caller must parse it before any numeric comparison or
	 * sorting.
	 */
	public String distance;
	public String company_switch;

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

	public String getCompany_cellphone() {
		return company_cellphone;
	}

	public void setCompany_cellphone(String company_cellphone) {
		this.company_cellphone = company_cellphone;
	}

	public String getCompany_idimg_check() {
		return company_idimg_check;
	}

	public void setCompany_idimg_check(String company_idimg_check) {
		this.company_idimg_check = company_idimg_check;
	}

	public String getCompany_bizlicimg_check() {
		return company_bizlicimg_check;
	}

	public void setCompany_bizlicimg_check(String company_bizlicimg_check) {
		this.company_bizlicimg_check = company_bizlicimg_check;
	}

	public String getCompany_foodlicimg_check() {
		return company_foodlicimg_check;
	}

	public void setCompany_foodlicimg_check(String company_foodlicimg_check) {
		this.company_foodlicimg_check = company_foodlicimg_check;
	}

	public String getCompany_status() {
		return company_status;
	}

	public void setCompany_status(String company_status) {
		this.company_status = company_status;
	}

	public String getCompa_star() {
		return compa_star;
	}

	public void setCompa_star(String compa_star) {
		this.compa_star = compa_star;
	}

	public String getJoin_status() {
		return join_status;
	}

	public void setJoin_status(String join_status) {
		this.join_status = join_status;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCompany_switch() {
		return company_switch;
	}

	public void setCompany_switch(String company_switch) {
		this.company_switch = company_switch;
	}
}
