/*
 * Builds the request for a vehicle's licence and certificate records by vehicle id, with
 * setOptionalParams left empty.
 */
package cn.wl01.car.common.http.request;

/**
 * 获取车辆证件信息接口
 *
 */

public class CarCardGetRequest extends Request {
	
	@Override
	public String getMethodIdentifier() {

		return "vhcService.getVhcLics";
	}
	
	
	public CarCardGetRequest(String vhcId ) {
	
		put("vhcId", vhcId);
	}

	@Override
	public void setOptionalParams() {
	}
}
