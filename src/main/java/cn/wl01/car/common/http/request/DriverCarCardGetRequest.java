/*
 * Builds the request for a driver's licence records by driver id, with setOptionalParams left
 * empty.
 */
package cn.wl01.car.common.http.request;

public class DriverCarCardGetRequest extends Request {

	@Override
	public String getMethodIdentifier() {

		return "vhcService.getDriverLics";
	}
	
	
	public DriverCarCardGetRequest(String driverId) {
	
		put("driverId", driverId);
	}

	@Override
	public void setOptionalParams() {
	}
}
