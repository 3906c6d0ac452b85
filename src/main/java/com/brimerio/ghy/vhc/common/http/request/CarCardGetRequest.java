/*
 * Fetches a vehicle's licence records from vhcService.getVhcLics, with the optional-parameter hook
 * overridden empty.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**
 * @ClassName: CarCardGetRequest
 * @Description:车辆证件获取请求
 */
public class CarCardGetRequest extends Request {

	public CarCardGetRequest(String vhcId) {
		put("vhcId", vhcId);
	}

	@Override
	public String getMethodIdentifier() {
		return "vhcService.getVhcLics";
	}

	@Override
	public void setOptionalParams() {
	}

}
