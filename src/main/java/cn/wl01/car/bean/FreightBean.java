/*
 * Read-only holder of freight totals: three money amounts kept as strings and three matching
 * counts for all, receipt and wait. Nothing here assigns the fields, so they stay null or 0 unless
 * filled from outside.
 */
package cn.wl01.car.bean;

public class FreightBean {

	private String allMoney;
	private String receiptMoney;
	private String waitMoney;
	private int all_count;
	private int receipt_count;
	private int wait_count;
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

	
}
