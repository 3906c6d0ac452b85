package com.brimerio.ghy.vhc.entity;

/**
 * 回单图片
 */
public class PicObject {
	private String id;
	private String guid;
	private String filePath;
	private String no;
	/**
	 * status is an int while f_status is a String, and orderStatus is a separate value again.
	 */
	private int status;
	private String f_status;
	private int orderStatus;

	public String getId() {
		return id;
	}

	public String getGuid() {
		return guid;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getNo() {
		return no;
	}

	public int getStatus() {
		return status;
	}

	public String getF_status() {
		return f_status;
	}

	public int getOrderStatus() {
		return orderStatus;
	}
}
