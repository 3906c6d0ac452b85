/*
 * Serializable holder of a shipper's id, name, a float rate and an int amt, with accessors. The id
 * is written through setName(int) and read through getId(), and both map to shipper_id.
 */
package com.brimerio.ghy.vhc.entity;

import java.io.Serializable;

public class GoodOwnerLv implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 827096650845380079L;
	private int shipper_id;
	private String shipper_name;
	private float rate;
	private int amt;

	public int getId() {
		return shipper_id;
	}
	/**
	 * Takes an int and stores it in shipper_id, and getId() reads the same value back.
	 */
	public void setName(int id) {
		this.shipper_id = id;
	}
	public String getShipperName() {
		return shipper_name;
	}
	public void setShipperName(String shipperName) {
		this.shipper_name = shipperName;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public int getAmt() {
		return amt;
	}

	public void setAmt(int amt) {
		this.amt = amt;
	}
	
	
}
