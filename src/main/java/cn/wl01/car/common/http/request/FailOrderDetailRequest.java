/*
 * Fetches the details of one exception order from "orderService.getFailOrderDetail", keyed by the
 * user_id and order_id strings.
 */
package cn.wl01.car.common.http.request;

/**
 * 查看异常订单详情的request
 */
public class FailOrderDetailRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "orderService.getFailOrderDetail";
    }
    
    public FailOrderDetailRequest(String user_id, String order_id)
    {
        super();
        put("user_id", user_id);
        put("order_id", order_id);
    }

}
