/*
 * Builds the solveAbnBill call that settles a vehicle's abnormal bills against an account, listing
 * the history task ids.
 */
package cn.wl01.car.common.http.request;

import android.text.TextUtils;

public class BankUnusualBindCardRequest extends Request {
	@Override
	public String getMethodIdentifier() {

		return "vhcFnService.solveAbnBill";
	}

	public BankUnusualBindCardRequest(String vhcId, String driverId,
			String account_id, String ids) {
		put("vhc_id", vhcId);// vhc_id：车辆Id
		// An empty or null driverId is sent as the number 0; otherwise the string is sent as
		// given.
		if (TextUtils.isEmpty(driverId)) {
			put("driver_id", 0);// driver_id：当前司机Id
			
		}
		else {
			put("driver_id", driverId);// driver_id：当前司机Id			
		}

		put("account_id", account_id);
		put("ids", ids);// ids：历史任务id
	}
}
