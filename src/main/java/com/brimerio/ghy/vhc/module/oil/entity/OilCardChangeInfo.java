package com.brimerio.ghy.vhc.module.oil.entity;

/**
 * 收款油卡变更记录
 */
public class OilCardChangeInfo {
	/**
	 * The id is the only numeric field here; all other fields are text.
	 */
	private long id;
	private String shipper_name;
	private String ord_no;
	private String from_city;
	private String to_city;
	private String deal_time;
	/**
	 * The old and new card details are each held as one string rather than as card objects.
	 */
	private String old_card_info;
	private String new_card_info;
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

	public String getOld_card_info() {
		return old_card_info;
	}

	public String getNew_card_info() {
		return new_card_info;
	}

	public String getStatus_name() {
		return status_name;
	}
}
