/*
 * Fetches an order event of a given int type through "OrderService.getOrderEvent".
 */
package com.brimerio.ghy.vhc.common.http.request;

public class OrderRejectRequest extends Request {

    public OrderRejectRequest(String orderId, int type) {
        put("order_id", orderId);
        put("type", type);
    }

    @Override
    public String getMethodIdentifier() {
        return "OrderService.getOrderEvent";
    }
}
