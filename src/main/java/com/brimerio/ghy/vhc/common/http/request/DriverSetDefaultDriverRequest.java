/*
 * Adds or removes a vehicle's default driver through "userService.vhcChoiceDriver"; the choice
 * rests on the boolean addFlag, which is put as given.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class DriverSetDefaultDriverRequest extends Request {

    public DriverSetDefaultDriverRequest(String vhcId,String driverId, boolean addFlag ) {
        put("vhcId", vhcId);
        put("driverId", driverId);
        put("addFlag", addFlag);
    }
    @Override
    public void setOptionalParams() {
    }

    @Override
    public String getMethodIdentifier() {
        return "userService.vhcChoiceDriver";
    }
}
