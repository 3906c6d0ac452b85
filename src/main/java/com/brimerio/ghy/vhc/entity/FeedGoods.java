package com.brimerio.ghy.vhc.entity;

/**
 * 签收的货物及数量
 */
public class FeedGoods {
	/**
	 * These fields have setters but no getters in this class.
	 */
	private String goods_id;
	private String amt;

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}
}
