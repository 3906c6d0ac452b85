/*
 * Offers two ways to build a "vhcService.searchCarDriver" query: by optional driver name, mobile
 * and id, or by vehicle id and driver id.
 */
package com.brimerio.ghy.vhc.common.http.request;

import android.text.TextUtils;

public class DriverReseachRequest extends Request {


    public DriverReseachRequest(String driverName, String mobile, int id) {
        // Only non-empty filters are put. A null or empty name or mobile, or an id of zero or
        // less, leaves that key out entirely.
        if (!TextUtils.isEmpty(driverName))
            put("driverName", driverName);
        if (!TextUtils.isEmpty(mobile))
            put("mobile", mobile);
        if (id > 0)
            put("id", id);
    }

    /**
     * This form puts both keys unconditionally and sets none of the first constructor's filters.
     */
    public DriverReseachRequest(String vhcId,String driverId){
        put("vhcId",vhcId);
        put("driverId",driverId);
    }

    public void setOptionalParams() {
    }

    @Override
    public String getMethodIdentifier() {
        return "vhcService.searchCarDriver";
    }

}
