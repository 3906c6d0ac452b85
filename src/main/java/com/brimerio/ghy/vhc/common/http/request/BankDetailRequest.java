/*
 * Fetches one bank card's details from VhcFnService.getEbank. The id is a String here, unlike the
 * long in BankDeleteCardRequest.
 */
package com.brimerio.ghy.vhc.common.http.request;

//银行卡详细信息
public class BankDetailRequest extends Request {

	public BankDetailRequest(String bankId) {
		put("ebank_id", bankId);
	}

	@Override
	public String getMethodIdentifier() {
		return "VhcFnService.getEbank";
	}
}
