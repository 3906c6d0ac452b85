/*
 * Checks an SMS verify code for a vehicle through vhcFnService.checkVerify. The code is requested
 * through BankAddSNSCodeSendRequest.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class BankAddSNSCodeCheckRequest extends Request {

	public BankAddSNSCodeCheckRequest(String vhcId, String verifyCode) {
		put("vhcId", vhcId);
		put("verify", verifyCode);
	}

	@Override
	public String getMethodIdentifier() {
		return "vhcFnService.checkVerify";
	}

}
