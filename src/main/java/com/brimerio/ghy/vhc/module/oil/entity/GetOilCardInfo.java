package com.brimerio.ghy.vhc.module.oil.entity;

/**
 * 油卡详情
 */
public class GetOilCardInfo {
	/**
	 * There are no setters or constructor, so these fields are only ever assigned from outside
	 * this class's own code.
	 */
	private int id;
	private String no;
	private String code;
	private int status;
	/**
	 * The snake_case field names are kept as they stand, and the getters copy them.
	 */
	private String organ_name;
	private String province_name;
	private String shipper_name;
	private String master_no;

	public int getId() {
		return id;
	}

	public String getNo() {
		return no;
	}

	public String getCode() {
		return code;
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
}
