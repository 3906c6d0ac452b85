package com.brimerio.ghy.vhc.entity;

/**
 * 推送的运单及报价
 */
public class PushOrderEntity {
	private String no;
	/**
	 * amount is a String and is not parsed here.
	 */
	private String amount;

	public String getNo() {
		return no;
	}

	public String getAmount() {
		return amount;
	}
}
