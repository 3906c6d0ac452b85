/*
 * State of one photo slot: its ids, value, label, an upload state intState and a review status,
 * with constants naming each state. The constructor sets status, uuid, value and label, while
 * intState starts at -1 (STATE_NEW) and str_id empty. Setting intState to STATE_FAIL clears str_id
 * but keeps last_id.
 */
package com.brimerio.ghy.vhc.entity;

public class PictureButtonItem {

	private String str_id = "";
	// 照片上次上传成功的照片ID
	private String last_id = "";
	private String str_uuid = "";
	private String str_value = "";
	private String str_tv_text = "";
	/**
	 * Starts at -1, the STATE_NEW value; the constructor leaves it unchanged.
	 */
	private int intState = -1;
	private int status = -2;
	// -1为新添加的照片，1为已经上传成功的照片，2为上传失败的照片
	public static final int STATE_NEW = -1;
	public static final int STATE_SUCEED = 1;
	public static int STATE_FAIL = 2;

	public static final int STATE_NONE = 0; //中间状态

	// 状态1为通过,-1为未通过,-2为未上传
	public static int PSTATE_PASS = 1;
	public static int PSTATE_NOT_PASS = -1;
	public static int PSTATE_WAIT = 0; //待审核状态
	
	public static int PSTATE_UPLOAD_FAIL = 2; //上传失败状态
	
	public static int PSTATE_NOT_UP = -2;
	
	public PictureButtonItem(int status, String str_uuid, String str_value, String str_tv_text) {
		this.str_uuid = str_uuid;
		this.str_value = str_value;
		this.str_tv_text = str_tv_text;
		this.status = status;
	}
	
	public String getStr_value() {
		return str_value;
	}

	public void setStr_value(String str_value) {
		this.str_value = str_value;
	}

	public String getStr_id() {
		return str_id;
	}

	public void setStr_id(String str_id) {
		this.str_id = str_id;
	}
	
	public String getLast_id() {
		return last_id;
	}

	public void setLast_id(String last_id) {
		this.last_id = last_id;
	}

	public String getStr_uuid() {
		return str_uuid;
	}

	public void setStr_uuid(String str_uuid) {
		this.str_uuid = str_uuid;
	}

	public String getStr_tv_text() {
		return str_tv_text;
	}

	public void setStr_tv_text(String str_tv_text) {
		this.str_tv_text = str_tv_text;
	}

	public int getIntState() {
		return intState;
	}

	public void setIntState(int intState) {
		this.intState = intState;
		// STATE_FAIL is a non-final static, so the comparison uses whatever it holds at call time
		// (2 unless reassigned). A failed upload drops the current id while last_id keeps the
		// earlier successful one.
		if (intState == STATE_FAIL) {
			str_id = "";
		}
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	
}
