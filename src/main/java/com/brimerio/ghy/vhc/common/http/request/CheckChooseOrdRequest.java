/*
 * Validates the chosen bills through walletService.checkChooseOrd, with ord_ids passed as one
 * String as given.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**
 * 验证选择账单接口
 */
public class CheckChooseOrdRequest extends Request {

	public CheckChooseOrdRequest(String ordIds) {
		put("ord_ids", ordIds);
	}

	@Override
	public String getMethodIdentifier() {
		return "walletService.checkChooseOrd";
	}

}
