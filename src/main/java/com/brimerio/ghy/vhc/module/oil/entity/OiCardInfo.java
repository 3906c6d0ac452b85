package com.brimerio.ghy.vhc.module.oil.entity;

/**
 * 我的油卡，oilCardType 0 为实体卡，5 为电子卡；main 为 "1" 表示默认卡
 */
public class OiCardInfo {
	/**
	 * The id here is a long, while GetOilCardInfo uses an int for its id.
	 */
	private long id;
	private String no;
	/**
	 * Per the class comment, 0 means a physical card and 5 means an electronic card.
	 */
	private int oilCardType;
	private String code;
	private String cardCode;
	/**
	 * This is a string, not a boolean, so compare it with "1" to find the default card.
	 */
	private String main;
	private int status;
	private String organ_name;
	private String province_name;
	private String shipper_name;
	private String master_no;
	/**
	 * Charge is held as text.
	 */
	private String charge;

	public long getId() {
		return id;
	}

	public String getNo() {
		return no;
	}

	public int getOilCardType() {
		return oilCardType;
	}

	public String getCode() {
		return code;
	}

	public String getCardCode() {
		return cardCode;
	}

	public String getMain() {
		return main;
	}

	public int getStatus() {
		return status;
	}

	public String getOrgan_name() {
		return organ_name;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getShipper_name() {
		return shipper_name;
	}

	public String getMaster_no() {
		return master_no;
	}

	public String getCharge() {
		return charge;
	}
}
