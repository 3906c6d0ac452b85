package com.brimerio.ghy.vhc.entity;

/**
 * 反馈单列表项
 */
public class FeedOrderListInfo {
	/**
	 * All fields are Strings, including id, and none has a setter.
	 */
	private String id;
	private String no;
	private String name;
	private String opt_time;

	public String getId() {
		return id;
	}

	public String getNo() {
		return no;
	}

	public String getName() {
		return name;
	}

	public String getOpt_time() {
		return opt_time;
	}
}
