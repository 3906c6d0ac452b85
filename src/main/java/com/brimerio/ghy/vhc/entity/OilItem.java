package com.brimerio.ghy.vhc.entity;

/**
 * 加油站，dieseloil_price 形如 "0号:6.50"
 */
public class OilItem {
	private String name;
	private String address;
	private String distc;
	/**
	 * The price stays a labelled String such as "0号:6.50" and is not parsed here.
	 */
	private String dieseloil_price;
	private String type;
	/**
	 * lat and lon are Strings and need parsing before use as coordinates.
	 */
	private String lat;
	private String lon;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getDistc() {
		return distc;
	}

	public String getDieseloil_price() {
		return dieseloil_price;
	}

	public String getType() {
		return type;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}
}
