/*
 * Lists a user's delayed orders via "orderService.getLateOrder", sending userId and a rows count.
 */
package cn.wl01.car.common.http.request;

/**
 * 延误订单请求类
 */
public class LateOrderRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "orderService.getLateOrder";
    }
    
    public LateOrderRequest(String userId, int rows)
    {
        super();
        put("userId", userId);
        put("rows", rows);
    }
    
    /**
     * Adds an optional id. A repeat call overwrites the earlier value, since keys are unique.
     */
    public void putId(String id)
    {
        put("id", id);
    }
    
    /**
     * Adds an optional status, sent as given. Calling it again replaces the earlier status.
     */
    public void setStatus(String status)
    {
        put("status", status);
    }
}
