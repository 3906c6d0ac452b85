/*
 * Builds an orderService.getRunOrderDetail call for one order, with the id as a string under
 * orderId.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class RunOrderDetailRequest extends Request {

    public RunOrderDetailRequest(String orderId) {
        put("orderId", orderId);
    }

    @Override
    public String getMethodIdentifier() {
        return "orderService.getRunOrderDetail";
    }
}
