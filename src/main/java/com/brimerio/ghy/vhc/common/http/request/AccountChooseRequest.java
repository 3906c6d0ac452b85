/*
 * Builds the request that lists a user's bank accounts through walletService.listAccountEbanks,
 * keyed by user_id.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**选择账户接口
 */
public class AccountChooseRequest extends Request {

	public AccountChooseRequest(int userId) {
		put("user_id", userId);
	}
	@Override
	public String getMethodIdentifier() {
		return "walletService.listAccountEbanks";
	}

}
