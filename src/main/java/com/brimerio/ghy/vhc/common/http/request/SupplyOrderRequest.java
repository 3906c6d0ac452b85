/*
 * Builds an orderService.getOnePushOrder call whose only parameter is the int user id.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class SupplyOrderRequest extends Request{
    public SupplyOrderRequest(int userId) {
        put("user_id",userId);
    }

    @Override
    public String getMethodIdentifier() {
        return "orderService.getOnePushOrder";
    }
}
