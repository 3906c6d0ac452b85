/*
 * Builds the lock-code check step of settling abnormal bills, sending the code under key lock with
 * the vehicle id.
 */
package cn.wl01.car.common.http.request;

public class BankUnusualLockCodeCheckRequest extends Request {
	@Override
	public String getMethodIdentifier() {

		return "vhcFnService.solveAbnBill_checkLock";
	}

	public BankUnusualLockCodeCheckRequest(String lockCode, String vhc_id
										   ) {
		put("lock", lockCode);
		put("vhc_id", vhc_id);// vhc_id：车辆Id

	}
}
