/*
 * Builds a VhcOilCardService.listOilCard call carrying the int user id and a status filter string.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class OrlListRequest extends Request {
    public OrlListRequest(int userId, String status) {
        put("user_id", userId);
        put("status", status);
    }

    @Override
    public String getMethodIdentifier() {
        return "VhcOilCardService.listOilCard";
    }
}
