/*
 * Holds one message as private strings with getters and setters; every field starts null.
 */
package com.example.ytds_yiti.user.info;

/**
 * 消息，都按字符串保存。
 */
public class MessageInfo {
	private String id;// 消息id
	private String title;// 标题
	private String content;// 内容
	private String time;// 时间
	/**
	 * Status is stored as text, so a check against a state is a string comparison, and "1" and
	 * "01" count as different.
	 */
	private String status;// 状态

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
