package com.brimerio.ghy.vhc.entity;

/**
 * 消息列表项，status 为 2 表示已读
 */
public class MsgInfo {
	private int id;
	/**
	 * msgId is a long and is separate from the int id.
	 */
	private long msgId;
	private String code;
	private String title;
	private String message;
	private String createTime;
	/**
	 * status starts at 0, which is not read; setStatus(2) marks the message read.
	 */
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
