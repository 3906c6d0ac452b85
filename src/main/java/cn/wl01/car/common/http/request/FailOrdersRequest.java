/*
 * Lists a user's exception orders via "orderService.getFailOrders", sending a rows count.
 */
package cn.wl01.car.common.http.request;

/**
 * 异常订单请求类
 */
public class FailOrdersRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "orderService.getFailOrders";
    }
    
    public FailOrdersRequest(int user_id, int rows)
    {
        super();
        put("user_id", user_id);
        put("rows", rows);
    }
    
    /**
     * Adds an optional id. A second call overwrites the first, because map keys are unique.
     */
    public void putId(String id)
    {
        put("id", id);
    }

}
