/*
 * Loads the details of a vehicle's abnormal bills from vhcFnService.getAbnBillDetail.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class BankUnusualOrderListRequest extends Request {

	public BankUnusualOrderListRequest(String vhcId) {
		put("vhc_id", vhcId);
	}

	@Override
	public String getMethodIdentifier() {
		return "vhcFnService.getAbnBillDetail";
	}

}
