package com.brimerio.ghy.vhc.entity;

/**
 * 消息详情，page 为运单所在列表
 */
public class MsgRead {
	/** 运单在失败列表 */
	public static final String FAIL = "fail";
	/** 运单在运行中列表 */
	public static final String RUN = "run";

	private int id;
	private String code;
	/**
	 * page holds FAIL or RUN; any other value names neither list.
	 */
	private String page;
	private long ordId;
	private int status;

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPage() {
		return page;
	}

	public long getOrdId() {
		return ordId;
	}

	public int getStatus() {
		return status;
	}
}
