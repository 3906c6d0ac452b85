/*
 * Asks vhcFnService.requestVerify for a verification code for the vehicle. The code is checked
 * through BankAddSNSCodeCheckRequest.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class BankAddSNSCodeSendRequest extends Request {

	public BankAddSNSCodeSendRequest(String vhcId) {
		put("vhcId", vhcId);
	}

	@Override
	public String getMethodIdentifier() {
		return "vhcFnService.requestVerify";
	}

}
