/*
 * Requests the bank list from AppBdService.findBankList with no parameters.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class BankListRequest extends Request {

	@Override
	public String getMethodIdentifier() {
		return "AppBdService.findBankList";
	}
}
