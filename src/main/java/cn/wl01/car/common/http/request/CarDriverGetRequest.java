/*
 * Builds one request for both a vehicle's and a driver's licence records, with setOptionalParams
 * left empty.
 */
package cn.wl01.car.common.http.request;

public class CarDriverGetRequest extends Request {

	@Override
	public String getMethodIdentifier() {

		return "vhcService.getVhcAndDriverLics";
	}
	
	
	public CarDriverGetRequest(String vhcId ,String driverId) {
	
		put("driverId", driverId);
		put("vhcId", vhcId);
	}

	@Override
	public void setOptionalParams() {
	}
}
