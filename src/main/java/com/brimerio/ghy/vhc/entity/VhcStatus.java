/*
 * Serializable holder for three int status codes: driver role, vehicle certification and
 * cooperating-city status, each reading 0 when unset.
 */
package com.brimerio.ghy.vhc.entity;

import java.io.Serializable;

public class VhcStatus implements Serializable {

	/**
	 * A fixed serialVersionUID stops Java from deriving one from the class shape, so field changes
	 * alone do not change the stream version.
	 */
	private static final long serialVersionUID = 1L;

	private int driver_status;// 司机状态 0无，1司机，4管理员
	private int vhc_status;//车辆认证 0未认证、1已认证、2等待认证、3认证中、4认证失败、5认证待修改 6批量注册未填写
	public int getDriver_status() {
		return driver_status;
	}

	public void setDriver_status(int driver_status) {
		this.driver_status = driver_status;
	}

	public int getVhc_status() {
		return vhc_status;
	}

	public void setVhc_status(int vhc_status) {
		this.vhc_status = vhc_status;
	}

	public int getCity_status() {
		return city_status;
	}

	public void setCity_status(int city_status) {
		this.city_status = city_status;
	}

	private int city_status;// 合作城市状态0未开通，1 开通
}
