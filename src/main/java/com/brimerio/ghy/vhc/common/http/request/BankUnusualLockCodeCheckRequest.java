/*
 * Checks a lock value in the abnormal-bill flow through vhcFnService.solveAbnBill_checkLock.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class BankUnusualLockCodeCheckRequest extends Request {

	public BankUnusualLockCodeCheckRequest(String lock, String vhcId) {
		put("lock", lock);
		put("vhc_id", vhcId);
	}

	@Override
	public String getMethodIdentifier() {
		return "vhcFnService.solveAbnBill_checkLock";
	}

}
