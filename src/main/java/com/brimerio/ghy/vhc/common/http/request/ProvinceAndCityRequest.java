/*
 * Builds a parameterless regionService.getProvinceAndCity call, so the map holds only
 * methodIdentifier.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class ProvinceAndCityRequest extends Request {
    @Override
    public String getMethodIdentifier() {
        return "regionService.getProvinceAndCity";
    }
}
