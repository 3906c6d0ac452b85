/*
 * Builds the request that has an SMS code sent for settling a vehicle's abnormal bills.
 */
package cn.wl01.car.common.http.request;

public class BankUnusualSNSCodeSendRequest extends Request {
	@Override
	public String getMethodIdentifier() {

		return "vhcFnService.solveAbnBill_sendVerify";
	}

	public BankUnusualSNSCodeSendRequest(String vhcId)
	{		
		put("vhc_id", vhcId);//vhc_id：车辆Id
	}
}
