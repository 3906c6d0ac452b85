/*
 * Sends the abnormal-bill SMS code through vhcFnService.solveAbnBill_sendVerify. The code is
 * checked through BankUnusualSNSCodeCheckRequest.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class BankUnusualSNSCodeSendRequest extends Request {

	public BankUnusualSNSCodeSendRequest(String vhcId) {
		put("vhc_id", vhcId);
	}

	@Override
	public String getMethodIdentifier() {
		return "vhcFnService.solveAbnBill_sendVerify";
	}

}
