/*
 * Resolves abnormal bills for a vehicle through vhcFnService.solveAbnBill, sending the account id
 * and the ids string.
 */
package com.brimerio.ghy.vhc.common.http.request;

import android.text.TextUtils;

public class BankUnusualBindCardRequest extends Request {

	public BankUnusualBindCardRequest(String vhcId, String driverId, String acc_id, String ids) {
		put("vhc_id", vhcId);
		// An empty or null driverId is sent as the int 0, not omitted and not sent as an empty
		// string.
		if (TextUtils.isEmpty(driverId))
			put("driver_id", 0);
		else
			put("driver_id", driverId);
		put("account_id", acc_id);
		put("ids", ids);
	}

	@Override
	public String getMethodIdentifier() {
		return "vhcFnService.solveAbnBill";
	}

}
