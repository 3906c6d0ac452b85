package com.brimerio.ghy.vhc.entity;

/**
 * 可变更收款账户的运单
 */
public class ModifyAccountInfo {
	private String ord_id;
	private String ord_no;
	/**
	 * ebank_id is a long here, while BankItemInfo keeps it as a String.
	 */
	private long ebank_id;
	private String ebank_info;
	private String shipper_name;
	/**
	 * amount, paid and unpaid are Strings, so any arithmetic needs parsing first.
	 */
	private String amount;
	private String paid;
	private String unpaid;
	private String from_city;
	private String to_city;
	private String deal_time;

	public String getOrd_id() {
		return ord_id;
	}

	public String getOrd_no() {
		return ord_no;
	}

	public long getEbank_id() {
		return ebank_id;
	}

	public String getEbank_info() {
		return ebank_info;
	}

	public String getShipper_name() {
		return shipper_name;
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

	public String getFrom_city() {
		return from_city;
	}

	public String getTo_city() {
		return to_city;
	}

	public String getDeal_time() {
		return deal_time;
	}
}
