/*
 * Fetches a driver's licence details by driver id through "vhcService.getDriverLics".
 */
package com.brimerio.ghy.vhc.common.http.request;

public class DriverCarCardGetRequest extends Request {

    public DriverCarCardGetRequest(String driverId) {
        put("driverId", driverId);
    }
    /**
     * Empty override, so driverId is the only parameter.
     */
    public void setOptionalParams() {
    }

    @Override
    public String getMethodIdentifier() {
        return "vhcService.getDriverLics";
    }

}
