/*
 * Queries a vehicle's status by numeric id through "vhcService.getVhcStatus".
 */
package com.brimerio.ghy.vhc.common.http.request;

public class GetVhcStatusRequest extends Request {
    public GetVhcStatusRequest(int vhcId) {
        put("vhc_id", vhcId);
    }

    @Override
    public String getMethodIdentifier() {
        return "vhcService.getVhcStatus";
    }
}
