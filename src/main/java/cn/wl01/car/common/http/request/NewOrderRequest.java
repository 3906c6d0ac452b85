/*
 * Requests "OrderService.getNewOrder" for one user, sending the userId string.
 */
package cn.wl01.car.common.http.request;

/**
 * 新订单的request
 */
public class NewOrderRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "OrderService.getNewOrder";
    }

    public NewOrderRequest(String userId) {
        super();
        put("userId", userId);
    }
}
