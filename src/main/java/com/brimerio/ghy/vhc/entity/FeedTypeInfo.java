package com.brimerio.ghy.vhc.entity;

/**
 * 反馈类型
 */
public class FeedTypeInfo {
	/**
	 * id is a String, and both fields are read-only here.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
