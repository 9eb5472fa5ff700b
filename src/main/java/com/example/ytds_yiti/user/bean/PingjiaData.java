/*
 * Carries one record of six string fields, each public and mirrored by a getter and setter that
 * store and return values unchanged, with no defaults.
 */
package com.example.ytds_yiti.user.bean;

public class PingjiaData {
	
	public String headpic;
	public String user_cellphone;
	public String remark_time;
	/**
	 * The grade is text, not a number, so callers must parse it before computing averages or star
	 * counts.
	 */
	public String  remark_grade;
	public String remark_content ;
	/**
	 * Both time fields are plain strings with no format enforced here.
	 */
	public String deal_time;
	
	
	
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getUser_cellphone() {
		return user_cellphone;
	}
	public void setUser_cellphone(String user_cellphone) {
		this.user_cellphone = user_cellphone;
	}
	public String getRemark_time() {
		return remark_time;
	}
	public void setRemark_time(String remark_time) {
		this.remark_time = remark_time;
	}
	public String getRemark_grade() {
		return remark_grade;
	}
	public void setRemark_grade(String remark_grade) {
		this.remark_grade = remark_grade;
	}
	public String getRemark_content() {
		return remark_content;
	}
	public void setRemark_content(String remark_content) {
		this.remark_content = remark_content;
	}
	public String getDeal_time() {
		return deal_time;
	}
	public void setDeal_time(String deal_time) {
		this.deal_time = deal_time;
	}
	
}
