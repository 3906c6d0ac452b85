/*
 * Fetches the change state of an order by id through "OrderService.getOrderChg".
 */
package com.brimerio.ghy.vhc.common.http.request;

public class GetOrderModStateRequest extends Request {
    public GetOrderModStateRequest(String id) {
        put("id", id);
    }

    @Override
    public String getMethodIdentifier() {
        return "OrderService.getOrderChg";
    }
}
