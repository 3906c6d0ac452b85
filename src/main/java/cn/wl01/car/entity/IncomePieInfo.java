/*
 * Holds one month's income, kept as a month string with separate oil and cash float amounts. No
 * total is computed, so callers add oilAmount and cashAmount themselves.
 */
package cn.wl01.car.entity;

public class IncomePieInfo {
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
	private String month;
	private float oilAmount;
	private float cashAmount;
}
