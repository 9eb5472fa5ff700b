/*
 * Holds one water type as two public strings, readable by field or getter, with no setters.
 */
package com.example.ytds_yiti.user.bean;

/**
 * Holds a water type's id and name. Both are strings and stay null until set.
 */
public class LeixingData {
	public String type_id;
	public String type_name;

	public String getType_id() {
		return type_id;
	}

	public String getType_name() {
		return type_name;
	}

}
