/*
 * Fetches one order by tdo_id for a user through "OpenOmsOrderService.getOrder".
 */
package com.brimerio.ghy.vhc.common.http.request;

public class OrderListRequest extends Request {

    public OrderListRequest(String tdoId, int user_id) {
        put("tdo_id", tdoId);
        put("user_id", user_id);

    }

    @Override
    public String getMethodIdentifier() {
        return "OpenOmsOrderService.getOrder";
    }

}
