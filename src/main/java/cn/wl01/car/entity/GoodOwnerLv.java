/*
 * Serializable record of one shipper: an int shipper_id exposed through getId, shipper_name, a
 * float rate and an int amt, all stored as given.
 */
package cn.wl01.car.entity;

import java.io.Serializable;

public class GoodOwnerLv implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized forms readable across builds as long as field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 827096650845380079L;
	private int shipper_id;
	private String shipper_name;
	private float rate;
	private int amt;

	public int getId() {
		return shipper_id;
	}

	public void setName(int id) {
		this.shipper_id = id;
	}

	public String getShipperName() {
		return shipper_name;
	}

	public void setShipperName(String name) {
		this.shipper_name = name;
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
