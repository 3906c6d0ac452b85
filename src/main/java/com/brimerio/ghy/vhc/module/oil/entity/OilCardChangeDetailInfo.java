package com.brimerio.ghy.vhc.module.oil.entity;

/**
 * 收款油卡变更记录详情
 */
public class OilCardChangeDetailInfo {
	/**
	 * Every field is a string, so amount, paid and unpaid must each be parsed before doing any
	 * sum.
	 */
	private String from_city;
	private String to_city;
	/**
	 * ord_no, deal_time and shipper_name also appear in OilCardChangeInfo.
	 */
	private String ord_no;
	private String deal_time;
	private String shipper_name;
	private String amount;
	private String paid;
	private String unpaid;
	private String apply_name;
	private String apply_time;
	private String apply_content;

	public String getFrom_city() {
		return from_city;
	}

	public String getTo_city() {
		return to_city;
	}

	public String getOrd_no() {
		return ord_no;
	}

	public String getDeal_time() {
		return deal_time;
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

	public String getApply_name() {
		return apply_name;
	}

	public String getApply_time() {
		return apply_time;
	}

	public String getApply_content() {
		return apply_content;
	}
}
