/*
 * Fetches a shared order's detail through "appService.getShareOrderDetail"; note that the orderId
 * argument goes under the key id.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class GetShareDetailRequest extends Request {

    public GetShareDetailRequest(String orderId, String userId){
        put("user_id", userId);
        put("id", orderId);
    }

    @Override
    public String getMethodIdentifier() {
        return "appService.getShareOrderDetail";
    }

}
