/*
 * Fetches an order via "OpenOmsOrderService.getOrder", sending tdo_id and then user_id after
 * methodIdentifier.
 */
package cn.wl01.car.common.http.request;

/**
 * 运单的request
 */
public class OrderListRequest extends Request {

    public OrderListRequest(String tdo_id, int user_id) {
        super();
        put("tdo_id", tdo_id);
        put("user_id", user_id);
    }

    @Override
    public String getMethodIdentifier() {
        return "OpenOmsOrderService.getOrder";
    }

}
