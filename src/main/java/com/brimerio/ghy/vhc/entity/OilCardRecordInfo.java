package com.brimerio.ghy.vhc.entity;

/**
 * 油卡变更记录
 */
public class OilCardRecordInfo {
	private String id;
	private String shipper_name;
	private String ord_no;
	private String from_city;
	private String to_city;
	private String deal_time;
	/**
	 * The old card is one combined string, while the new card's holder and number are separate
	 * fields.
	 */
	private String old_card_info;
	private String new_carduser;
	private String new_cardno;
	/**
	 * status_name is display text only; there is no numeric status here.
	 */
	private String status_name;

	public String getId() {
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

	public String getOld_card_info() {
		return old_card_info;
	}

	public String getNew_carduser() {
		return new_carduser;
	}

	public String getNew_cardno() {
		return new_cardno;
	}

	public String getStatus_name() {
		return status_name;
	}
}
