/*
 * Builds an orderService.getPushOrderList call with the user id as a string under the key userId.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class PushOrderListRequest extends Request {


    public PushOrderListRequest(String userId) {
        put("userId", userId);
    }

    @Override
    public String getMethodIdentifier() {
        return "orderService.getPushOrderList";
    }

}
