/*
 * Builds the request that adds cities for a vehicle, passing all the city ids as one string.
 */
package cn.wl01.car.common.http.request;

public class DriverAddCityRequest extends Request {

	@Override
	public String getMethodIdentifier() {

		return "vhcRegionService.addCity";
	}
	
	
	public DriverAddCityRequest(String vhcId,String cityIds) {
		put("vhcId", vhcId);
		put("cityIds", cityIds);
		
	}

}
