/*
 * Builds the SMS code check for settling abnormal bills; unlike the bank-add check it sends the
 * vehicle id as vhc_id.
 */
package cn.wl01.car.common.http.request;

public class BankUnusualSNSCodeCheckRequest extends Request {
	@Override
	public String getMethodIdentifier() {

		return "vhcFnService.solveAbnBill_checkVerify";
	}

	public BankUnusualSNSCodeCheckRequest(String vhcId, String verify)
	{
		put("vhc_id", vhcId);//vhc_id：车辆Id
		put("verify", verify);
	}
}
