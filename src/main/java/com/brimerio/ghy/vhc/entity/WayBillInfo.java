/*
 * Plain data holder for one waybill record, with every field kept as a String and exposed through
 * a matching getter and setter. Setters store the value as given and getters return it as stored,
 * so no parsing, formatting or validation happens here. Weights, volumes, amounts, times and the
 * status code all arrive and leave as text, and converting them is up to the code that reads the
 * record.
 */
package com.brimerio.ghy.vhc.entity;

/**
 * Mutable bean with a no-argument constructor, so a record can be built empty and filled field by
 * field.
 */
public class WayBillInfo {
	/** 
	* @Fields weight : 重量
	*/ 
	private String weight;
	/** 
	* @Fields volume : 体积
	*/ 
	private String volume;
	/** 
	* @Fields cargo_value : 货款
	*/ 
	private String cargo_value;
	/** 
	* @Fields mileage : 里程
	*/ 
	private String mileage;
	/** 
	* @Fields shipper_name : 公司名
	*/ 
	private String shipper_name;
	/**
	 * Stored as raw text with no conversion or check, like every other field here.
	 */
	private String main_charge;
	/** 
	* @Fields arri_cnt : 目的地
	*/ 
	private String arri_cnt;
	/** 
	* @Fields no : 运单号
	*/ 
	private String no;
	/** 
	* @Fields deli_time : 发货时间
	*/ 
	private String deli_time;
	/** 
	* @Fields status : 订单状态
	*/ 
	private String status;
	/** 
	* @Fields status_name : 订单状态名称
	*/ 
	private String status_name;
	/** 
	* @Fields trade_time : 交易时间
	*/ 
	private String trade_time;

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getCargo_value() {
		return cargo_value;
	}

	public void setCargo_value(String cargo_value) {
		this.cargo_value = cargo_value;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getShipper_name() {
		return shipper_name;
	}

	public void setShipper_name(String shipper_name) {
		this.shipper_name = shipper_name;
	}

	public String getMain_charge() {
		return main_charge;
	}

	public void setMain_charge(String main_charge) {
		this.main_charge = main_charge;
	}

	public String getArri_cnt() {
		return arri_cnt;
	}

	public void setArri_cnt(String arri_cnt) {
		this.arri_cnt = arri_cnt;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getDeli_time() {
		return deli_time;
	}

	public void setDeli_time(String deli_time) {
		this.deli_time = deli_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Kept separately from status, so setting one never updates the other.
	 */
	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}

	public String getTrade_time() {
		return trade_time;
	}

	public void setTrade_time(String trade_time) {
		this.trade_time = trade_time;
	}
}
