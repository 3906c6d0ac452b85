/*
 * Adds cities to a vehicle's region through "vhcRegionService.addCity"; the cityIds string is
 * passed through without being split.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class DriverAddCityRequest extends Request {

    public DriverAddCityRequest(String vhcId,String cityIds ) {
        put("vhcId", vhcId);
        put("cityIds", cityIds);
    }

    @Override
    public String getMethodIdentifier() {
        return "vhcRegionService.addCity";
    }
}
