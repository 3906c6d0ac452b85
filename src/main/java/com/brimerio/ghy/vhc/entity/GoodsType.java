package com.brimerio.ghy.vhc.entity;

/**
 * 货物种类
 */
public class GoodsType {
	/**
	 * code is a String, and neither field has a setter.
	 */
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
