/*
 * Holds one points record as private strings, all null until set. The point value stays text, so
 * summing records means parsing each one first, and a null value cannot be parsed.
 */
package com.example.ytds_yiti.user.info;

/**
 * 积分记录：时间、积分、操作和规则名，都按字符串保存。
 */
public class SignInfo {
	private String signTime;// 时间
	private String point;// 积分
	private String operate;// 操作
	private String rulename;// 规则名

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public String getRulename() {
		return rulename;
	}

	public void setRulename(String rulename) {
		this.rulename = rulename;
	}

}
