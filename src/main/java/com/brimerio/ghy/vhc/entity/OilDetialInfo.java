package com.brimerio.ghy.vhc.entity;

/**
 * 油卡变更记录详情
 */
public class OilDetialInfo {
	private String from_city;
	private String to_city;
	private String ord_no;
	private String deal_time;
	private String shipper_name;
	private String apply_name;
	private String apply_time;
	private String apply_content;
	/**
	 * tdo_status holds the number and tdo_status_name the text for it; nothing here keeps the two
	 * in step.
	 */
	private int tdo_status;
	private String tdo_status_name;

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

	public String getApply_name() {
		return apply_name;
	}

	public String getApply_time() {
		return apply_time;
	}

	public String getApply_content() {
		return apply_content;
	}

	public int getTdo_status() {
		return tdo_status;
	}

	public String getTdo_status_name() {
		return tdo_status_name;
	}
}
