/*
 * Fetches new orders for a user id through "OrderService.getNewOrder".
 */
package com.brimerio.ghy.vhc.common.http.request;

public class NewOrderRequest extends Request {

    public NewOrderRequest(String userid){
        put("userId",userid);
    }

    @Override
    public String getMethodIdentifier() {
        return "OrderService.getNewOrder";
    }
}
