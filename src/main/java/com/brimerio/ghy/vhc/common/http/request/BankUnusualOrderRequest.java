/*
 * Loads a vehicle's abnormal bill from vhcFnService.getAbnBill, keyed by vhc_id.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class BankUnusualOrderRequest extends Request {

	public BankUnusualOrderRequest(String vhcId) {
		put("vhc_id", vhcId);
	}

	@Override
	public String getMethodIdentifier() {
		return "vhcFnService.getAbnBill";
	}

}
