package com.brimerio.ghy.vhc.entity;

/**
 * 上传后的文件
 */
public class SysFile {
	/**
	 * id and guid are both Strings for the uploaded file.
	 */
	private String id;
	private String guid;

	public String getId() {
		return id;
	}

	public String getGuid() {
		return guid;
	}
}
