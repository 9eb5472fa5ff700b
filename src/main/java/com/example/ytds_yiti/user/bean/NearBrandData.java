/*
 * Pairs a brand id with a brand logo string, exposed both as public fields and through unchecked
 * getters and setters.
 */
package com.example.ytds_yiti.user.bean;

public class NearBrandData {
	public String brandid;
	public String brandlogo;
	public String getBrandid() {
		return brandid;
	}
	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}
	public String getBrandlogo() {
		return brandlogo;
	}
	public void setBrandlogo(String brandlogo) {
		this.brandlogo = brandlogo;
	}
	
	
}
