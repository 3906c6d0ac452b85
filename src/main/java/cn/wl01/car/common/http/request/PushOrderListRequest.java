/*
 * Fetches orders pushed to a user from "orderService.getPushOrderList", keyed by userId.
 */
package cn.wl01.car.common.http.request;

/**
 * 获取推送的订单
 */
public class PushOrderListRequest extends Request {

	@Override
	public String getMethodIdentifier() {
		return "orderService.getPushOrderList";
	}

	public PushOrderListRequest(String userId) {
		super();
		put("userId", userId);
	}
}
