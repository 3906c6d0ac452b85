/*
 * Requests "OpenOmsOrderService.listOmsOrderGoods". The tdo_id argument is sent under the key
 * oms_id, after user_id.
 */
package cn.wl01.car.common.http.request;

/**
 * 运费组成的request
 */
public class FeedGoodsListRequest extends Request {

    public FeedGoodsListRequest(String tdo_id, int user_id) {
        super();
		put("user_id", user_id);
        put("oms_id", tdo_id);
    }

    @Override
    public String getMethodIdentifier() {
        return "OpenOmsOrderService.listOmsOrderGoods";
    }

}
