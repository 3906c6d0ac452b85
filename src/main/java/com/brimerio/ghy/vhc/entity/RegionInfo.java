package com.brimerio.ghy.vhc.entity;

/**
 * 城市及所属省份
 */
public class RegionInfo {
	/**
	 * All three fields have setters, so an item can be built by hand.
	 */
	private String id;
	private String province;
	private String city;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
