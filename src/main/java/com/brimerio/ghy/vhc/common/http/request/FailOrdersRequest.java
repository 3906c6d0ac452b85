/*
 * Pages failed orders for "orderService.getFailOrders". rows sets the page size, and putId adds an
 * id key that the constructor never sets.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class FailOrdersRequest extends Request {
    public FailOrdersRequest(int userId, int size) {
        put("user_id", userId);
        put("rows", size);
    }

    public void putId(String fId) {
        put("id", fId);
    }

    @Override
    public String getMethodIdentifier() {
        return "orderService.getFailOrders";
    }
}
