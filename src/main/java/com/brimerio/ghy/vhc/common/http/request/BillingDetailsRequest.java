/*
 * Fetches settlement details for one order from vhcFnService.getVhcIncDtl. The keys are mixed,
 * userId and order_id.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**结算明细请求
 */
public class BillingDetailsRequest extends Request {


	public BillingDetailsRequest(int userId,long orderId) {
		this.put("userId", userId);
		this.put("order_id", orderId);
	}
	
	@Override
	public String getMethodIdentifier() {
		return "vhcFnService.getVhcIncDtl";
	}

}
