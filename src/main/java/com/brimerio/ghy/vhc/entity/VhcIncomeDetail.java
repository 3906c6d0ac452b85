package com.brimerio.ghy.vhc.entity;

/**
 * 收入明细
 */
public class VhcIncomeDetail {
	/**
	 * ord_id is a long, while the money fields are Strings.
	 */
	private long ord_id;
	private String ord_no;
	private String from_city;
	private String to_city;
	private String deal_time;
	private String amount;
	private String paid;
	private String unpaid;

	public long getOrd_id() {
		return ord_id;
	}

	public String getOrd_no() {
		return ord_no;
	}

	public String getFrom_city() {
		return from_city;
	}

	public String getTo_city() {
		return to_city;
	}

	public String getDeal_time() {
		return deal_time;
	}

	public String getAmount() {
		return amount;
	}

	public String getPaid() {
		return paid;
	}

	public String getUnpaid() {
		return unpaid;
	}
}
