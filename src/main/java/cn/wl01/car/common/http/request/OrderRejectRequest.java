/*
 * Calls "OrderService.getOrderEvent" for an order, sending order_id and an integer type.
 */
package cn.wl01.car.common.http.request;

public class OrderRejectRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "OrderService.getOrderEvent";
    }

    public OrderRejectRequest(String orderId, int type) {
        put("order_id", orderId);
        put("type", type);
    }

}
