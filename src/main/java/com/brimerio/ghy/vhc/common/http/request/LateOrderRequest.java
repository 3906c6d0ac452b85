/*
 * Pages late orders for "orderService.getLateOrder". rows sets the page size, while putId and
 * setStatus add optional keys after construction.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class LateOrderRequest extends Request {

    public LateOrderRequest(String userId, int size) {
        put("userId", userId);
        put("rows", size);
    }

    /**
     * Adds the id key, which the constructor never sets.
     */
    public void putId(String lId) {
        put("id", lId);
    }

    public void setStatus(String status) {
        put("status", status);
    }



    @Override
    public String getMethodIdentifier() {
        return "orderService.getLateOrder";
    }

}
