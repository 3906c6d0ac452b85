package com.brimerio.ghy.vhc.entity;

/**
 * 推送消息的附加数据
 */
public class PushInfo {
	private int id;
	/**
	 * msgId is a long, while id and userId are ints.
	 */
	private long msgId;
	private String code;
	private int userId;
	private String car;

	public int getId() {
		return id;
	}

	public long getMsgId() {
		return msgId;
	}

	public String getCode() {
		return code;
	}

	public int getUserId() {
		return userId;
	}

	public String getCar() {
		return car;
	}
}
