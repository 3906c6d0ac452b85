/*
 * Deletes a bound bank card through vhcFnService.deleteEBank, with the ebank id as a long.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class BankDeleteCardRequest extends Request {
	private static final String TAG = "BankDeleteCardRequest";

	/**
	 * 删除银行卡
	 * 
	 * @param ebankId
	 * @param userId
	 */
	public BankDeleteCardRequest(long ebankId, int userId) {
		put("ebank_id", ebankId);
		put("user_id", userId);
	}

	@Override
	public String getMethodIdentifier() {
		return "vhcFnService.deleteEBank";
	}
}
