/*
 * Builds the orderService.getOnePushOrder request. Its only parameter is the int userId, sent
 * under user_id.
 */
package cn.wl01.car.common.http.request;

/**
 * Des:司机推送的供应订单列表
 */
public class SupplyOrderRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "orderService.getOnePushOrder";
    }

    public SupplyOrderRequest(int userId){
        put("user_id",userId);
    }
}
