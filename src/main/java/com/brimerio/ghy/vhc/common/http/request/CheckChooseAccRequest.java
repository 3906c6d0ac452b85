/*
 * Validates the chosen bank account for bills through walletService.checkChooseAcc, with ord_ids
 * as one String.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**验证选择账户接口
 */
public class CheckChooseAccRequest extends Request {


	public CheckChooseAccRequest(String ordIds, String ebankId) {
		put("ord_ids", ordIds);
		put("ebank_id", ebankId);
	}
	@Override
	public String getMethodIdentifier() {
		return "walletService.checkChooseAcc";
	}

}
