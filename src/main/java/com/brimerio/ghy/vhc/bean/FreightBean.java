/*
 * Holder with getters only, for three money strings (all, receipt, wait) and three matching int
 * counts; nothing in the class sets them.
 */
package com.brimerio.ghy.vhc.bean;

public class FreightBean {

	private String allMoney;
	private String receiptMoney;
	private String waitMoney;

	public String getAllMoney() {
		return allMoney;
	}

	public String getReceiptMoney() {
		return receiptMoney;
	}

	public String getWaitMoney() {
		return waitMoney;
	}

	public int getAll_count() {
		return all_count;
	}

	public int getReceipt_count() {
		return receipt_count;
	}

	public int getWait_count() {
		return wait_count;
	}
	private int all_count;
	private int receipt_count;
	private int wait_count;

}
