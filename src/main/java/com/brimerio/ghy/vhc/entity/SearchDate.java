package com.brimerio.ghy.vhc.entity;

/**
 * 找货的日期条件
 */
public class SearchDate {
	private int id;
	private String time;
	/**
	 * selected has a setter but no getter in this class.
	 */
	private boolean selected;

	public SearchDate(int id, String time, boolean selected) {
		this.id = id;
		this.time = time;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public String getTime() {
		return time;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
