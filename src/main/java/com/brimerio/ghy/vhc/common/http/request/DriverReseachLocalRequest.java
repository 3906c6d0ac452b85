/*
 * Looks up the drivers of a vehicle through "userService.searchCarDriver". The realName and mobile
 * keys are always put as empty strings next to vhcId.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class DriverReseachLocalRequest extends Request {

    public DriverReseachLocalRequest(String vhcId) {
        put("realName", "");
        put("mobile", "");
        put("vhcId", vhcId);
    }

    public void setOptionalParams() {
    }

    @Override
    public String getMethodIdentifier() {
        return "userService.searchCarDriver";
    }

}
