/*
 * Lists orders under a tdo_id for a user through "OpenOmsOrderService.listOmsOrder".
 */
package com.brimerio.ghy.vhc.common.http.request;

public class FeedOrderListRequest extends Request {

    public FeedOrderListRequest(String tdoId, int user_id){
        put("tdo_id",tdoId);
        put("user_id",user_id);
    }

    @Override
    public String getMethodIdentifier() {
        return "OpenOmsOrderService.listOmsOrder";
    }
}
