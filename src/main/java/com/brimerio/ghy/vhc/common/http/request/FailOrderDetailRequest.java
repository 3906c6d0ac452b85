/*
 * Fetches one failed order by order id for a user through "orderService.getFailOrderDetail".
 */
package com.brimerio.ghy.vhc.common.http.request;

public class FailOrderDetailRequest extends Request {
    public FailOrderDetailRequest(String user_id, String order_id) {
        put("user_id", user_id);
        put("order_id", order_id);
    }

    @Override
    public String getMethodIdentifier() {
        return "orderService.getFailOrderDetail";
    }
}
