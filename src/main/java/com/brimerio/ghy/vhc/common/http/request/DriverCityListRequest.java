/*
 * Lists the cities of a user's region through "vhcRegionService.getCityList", keyed by user_id.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class DriverCityListRequest extends Request {

    public DriverCityListRequest(int userId) {
        put("user_id", userId);
    }

    @Override
    public String getMethodIdentifier() {
        return "vhcRegionService.getCityList";
    }
}
