package com.brimerio.ghy.vhc.carnet.data;

/**
 * 授权路线，gb 为 1 表示往返
 */
public class AccreditLine {
	/**
	 * No constructor or setter assigns these fields, so only reflection fills them.
	 */
	private long id;
	private String startName;
	private String endName;
	private int gb;

	public long getId() {
		return id;
	}

	public String getStartName() {
		return startName;
	}

	public String getEndName() {
		return endName;
	}

	public int getGb() {
		return gb;
	}
}
