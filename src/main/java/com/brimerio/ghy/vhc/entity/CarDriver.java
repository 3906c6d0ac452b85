package com.brimerio.ghy.vhc.entity;

import java.io.Serializable;

/**
 * 车辆的司机，isDefaultDriver 为 1 表示默认司机
 */
public class CarDriver implements Serializable {
	/**
	 * Serialization works here because every field is a String or an int.
	 */
	private String id;
	private String driverId;
	private String driverName;
	private String mobile;
	private int driverStatus;
	private String guid;
	/**
	 * Only the value 1 marks the default driver; the 0 default and any other value do not.
	 */
	private int isDefaultDriver;

	public String getId() {
		return id;
	}

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getDriverStatus() {
		return driverStatus;
	}

	public void setDriverStatus(int driverStatus) {
		this.driverStatus = driverStatus;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getIsDefaultDriver() {
		return isDefaultDriver;
	}

	public void setIsDefaultDriver(int isDefaultDriver) {
		this.isDefaultDriver = isDefaultDriver;
	}
}
