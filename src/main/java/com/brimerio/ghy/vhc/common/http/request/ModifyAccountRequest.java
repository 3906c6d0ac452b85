/*
 * Calls "vhcFnService.listVhcUnpaidInc" with only the user_id key.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class ModifyAccountRequest extends Request{

	public ModifyAccountRequest(int userId) {
		put("user_id", userId);
	}

	@Override
	public String getMethodIdentifier() {
		return "vhcFnService.listVhcUnpaidInc";
	}


}
