/*
 * Holds one month's oil amount and cash amount as floats, keyed by a month String, with plain
 * accessors. No totals or shares are computed here.
 */
package com.brimerio.ghy.vhc.entity;

public class IncomePieInfo {
	private String month;
	private float oilAmount;
	private float cashAmount;
	
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public float getOilAmount() {
		return oilAmount;
	}
	public void setOilAmount(float oilAmount) {
		this.oilAmount = oilAmount;
	}
	public float getCashAmount() {
		return cashAmount;
	}
	public void setCashAmount(float cashAmount) {
		this.cashAmount = cashAmount;
	}
	
	
}
