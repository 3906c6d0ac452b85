package com.brimerio.ghy.vhc.entity;

import java.io.Serializable;

/**
 * 运单地址，type 1 为提货点，0 为卸货点
 */
public class OrderAddress implements Serializable {
	/**
	 * type defaults to 0, which reads as an unloading point.
	 */
	private int type;
	private String region;
	private String address;
	private String linkman;
	private String tel;
	private String deli_time;

	public int getType() {
		return type;
	}

	public String getRegion() {
		return region;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * address is the only field with a setter.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getTel() {
		return tel;
	}

	public String getDeli_time() {
		return deli_time;
	}
}
