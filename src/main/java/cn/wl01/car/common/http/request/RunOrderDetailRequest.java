/*
 * Builds the orderService.getRunOrderDetail call, carrying only the orderId given to the
 * constructor.
 */
package cn.wl01.car.common.http.request;

public class RunOrderDetailRequest extends Request {
    @Override
    public String getMethodIdentifier() {
        return "orderService.getRunOrderDetail";
    }

    public RunOrderDetailRequest(String orderId) {
        put("orderId", orderId);
    }
}
