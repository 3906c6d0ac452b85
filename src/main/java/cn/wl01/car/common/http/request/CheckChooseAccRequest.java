/*
 * Builds the check run after an account is chosen, sending the selected order ids and the bank
 * card id as strings.
 */
package cn.wl01.car.common.http.request;

/**
 * 选择账户后的校验
 */
public class CheckChooseAccRequest extends Request {

	@Override
	public String getMethodIdentifier() {

		return "walletService.checkChooseAcc";
	}
	
	//ord_ids 订单id
	//ebank_id 银行卡id
	
	public CheckChooseAccRequest(String ord_ids, String ebank_id) {
		put("ord_ids", ord_ids);
		put("ebank_id", ebank_id);
	}
}
