/*
 * Loads the account for a user from vhcFnService.getAccountByVhc.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class BankCardInfoRequest extends Request {

	public BankCardInfoRequest(String user_id) {
		put("user_id", user_id);
	}

	@Override
	public String getMethodIdentifier() {
		return "vhcFnService.getAccountByVhc";
	}
}
