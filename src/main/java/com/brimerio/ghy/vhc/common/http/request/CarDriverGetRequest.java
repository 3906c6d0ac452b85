/*
 * Fetches licence data for both a vehicle and a driver from vhcService.getVhcAndDriverLics. Both
 * ids are required arguments.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**
 * @ClassName: CarDriverGetRequest
 * @Description:车辆及司机证件获取请求
 */
public class CarDriverGetRequest extends Request {

	public CarDriverGetRequest(String vhcId, String driverId) {
		put("driverId", driverId);
		put("vhcId", vhcId);
	}

	@Override
	public String getMethodIdentifier() {
		return "vhcService.getVhcAndDriverLics";
	}

	@Override
	public void setOptionalParams() {

	}

}
