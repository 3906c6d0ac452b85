/*
 * Removes one city by id through "vhcRegionService.delCity"; both ids are passed as strings.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class DriverDelCityRequest extends Request {

    public DriverDelCityRequest(String user_id, String cityId ) {
        put("user_id", user_id);
        put("cityId", cityId);
    }

    @Override
    public String getMethodIdentifier() {
        return "vhcRegionService.delCity";
    }
}
