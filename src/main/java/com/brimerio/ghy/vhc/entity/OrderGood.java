package com.brimerio.ghy.vhc.entity;

import java.io.Serializable;

/**
 * 运单货物
 */
public class OrderGood implements Serializable {
	private String name;
	private String des;
	private String goods_status;
	/**
	 * amt is a float, so large or fractional amounts lose precision.
	 */
	private float amt;

	public String getName() {
		return name;
	}

	public String getDes() {
		return des;
	}

	public String getGoods_status() {
		return goods_status;
	}

	public float getAmt() {
		return amt;
	}
}
