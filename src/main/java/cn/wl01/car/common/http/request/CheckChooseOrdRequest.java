/*
 * Builds the check run after orders are chosen, sending the order ids as one string.
 */
package cn.wl01.car.common.http.request;

/**
 * 选择订单后的校验
 */
public class CheckChooseOrdRequest extends Request {

	@Override
	public String getMethodIdentifier() {

		return "walletService.checkChooseOrd";
	}
	
	//ord_ids 订单id
	
	public CheckChooseOrdRequest(String ord_ids) {
		put("ord_ids", ord_ids);
	}
}
