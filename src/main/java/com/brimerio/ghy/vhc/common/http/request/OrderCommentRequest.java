/*
 * Fetches the comment on an order for a shipper through "reputeService.getOrderComment".
 */
package com.brimerio.ghy.vhc.common.http.request;

public class OrderCommentRequest extends Request{
    public OrderCommentRequest(String orderId, String shipperId) {
        put("order_id", orderId);
        put("shipper_id", shipperId);
    }

    @Override
    public String getMethodIdentifier() {
        return "reputeService.getOrderComment";
    }
}
