package com.brimerio.ghy.vhc.entity;

/**
 * 地区，type 35 为省，36 为城市
 */
public class ProvinceAndCity {
	private String id;
	private String name;
	private String short_name;
	private String code;
	/**
	 * type defaults to 0, which is neither province (35) nor city (36).
	 */
	private int type;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getShort_name() {
		return short_name;
	}

	public String getCode() {
		return code;
	}

	public int getType() {
		return type;
	}
}
