package com.brimerio.ghy.vhc.bean;

/**
 * 收款账户变更记录
 */
public class AccountChangeInfo {
	/**
	 * As in the detail record, there are no setters. Fields stay null, or 0 for id, unless filled
	 * by reflection, so field names must stay as they are.
	 */
	private long id;
	private String shipper_name;
	private String ord_no;
	private String from_city;
	private String to_city;
	private String deal_time;
	private String old_bank;
	private String old_cardno;
	private String old_carduser;
	private String new_bank;
	private String new_cardno;
	private String new_carduser;
	private String status_name;

	public long getId() {
		return id;
	}

	public String getShipper_name() {
		return shipper_name;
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

	public String getOld_bank() {
		return old_bank;
	}

	public String getOld_cardno() {
		return old_cardno;
	}

	public String getOld_carduser() {
		return old_carduser;
	}

	public String getNew_bank() {
		return new_bank;
	}

	public String getNew_cardno() {
		return new_cardno;
	}

	public String getNew_carduser() {
		return new_carduser;
	}

	public String getStatus_name() {
		return status_name;
	}
}
