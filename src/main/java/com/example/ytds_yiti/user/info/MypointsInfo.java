/*
 * Wraps one sign time string, which the constructor sets and the setter can replace later.
 */
package com.example.ytds_yiti.user.info;

public class MypointsInfo {

	private String signTimeStr;

	public MypointsInfo(String signTimeStr) {
		this.signTimeStr = signTimeStr;
	}

	public void setSignTimeStr(String signTimeStr) {
		this.signTimeStr = signTimeStr;
	}

	public String getSignTimeStr() {
		return signTimeStr;
	}

}
