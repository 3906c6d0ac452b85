/*
 * Lists a user's oil cards through "VhcOilCardService.listOilCard".
 */
package com.brimerio.ghy.vhc.common.http.request;

public class ListOilCardRequest extends Request {

    public ListOilCardRequest(int userId) {
        put("user_id", userId);
    }

    @Override
    public String getMethodIdentifier() {
        return "VhcOilCardService.listOilCard";
    }
}
