/*
 * Holds a standard id and a volume as strings; the fields are public and also mirrored by plain
 * getters and setters, so both paths share one value.
 */
package com.example.ytds_yiti.user.bean;

public class GuigeData {
	public String standard_id;
	public String standard_volume;
	
	

	public String getStandard_id() {
		return standard_id;
	}



	public void setStandard_id(String standard_id) {
		this.standard_id = standard_id;
	}



	public String getStandard_volume() {
		return standard_volume;
	}



	public void setStandard_volume(String standard_volume) {
		this.standard_volume = standard_volume;
	}
	
	
}
