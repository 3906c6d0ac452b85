/*
 * Fetches the comment for one order from "reputeService.getOrderComment", keyed by the order_id
 * and shipper_id strings.
 */
package cn.wl01.car.common.http.request;

/**
 * 获取评价明细的Request
 */
public class OrderCommentRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "reputeService.getOrderComment";
    }

    public OrderCommentRequest(String order_id, String shipper_id) {
        super();
        put("order_id", order_id);
        put("shipper_id", shipper_id);
    }

}
