/*
 * Checks the SMS verify code of the abnormal-bill flow through
 * vhcFnService.solveAbnBill_checkVerify, using the keys vhc_id and verify.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class BankUnusualSNSCodeCheckRequest extends Request {

	public BankUnusualSNSCodeCheckRequest(String vhcId, String verifyCode) {
		put("vhc_id", vhcId);
		put("verify", verifyCode);
	}

	@Override
	public String getMethodIdentifier() {
		return "vhcFnService.solveAbnBill_checkVerify";
	}

}
