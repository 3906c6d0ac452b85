/*
 * Lists the goods of one order through "OpenOmsOrderService.listOmsOrderGoods", keyed by oms_id
 * and user_id.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class FeedGoodsListRequest extends Request {
    public FeedGoodsListRequest(String omsId, int user_id){
        put("user_id",user_id);
        put("oms_id",omsId);
    }

    @Override
    public String getMethodIdentifier() {
        return "OpenOmsOrderService.listOmsOrderGoods";
    }
}
