package com.brimerio.ghy.vhc.entity;

/**
 * 小秘书消息
 */
public class SecMsg {
	private String title;
	private String message;
	/**
	 * sendTime is kept as a String and is not parsed.
	 */
	private String sendTime;

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getSendTime() {
		return sendTime;
	}
}
