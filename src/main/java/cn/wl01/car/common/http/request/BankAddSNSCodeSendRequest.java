/*
 * Builds the request asking the service to send a verification code for a vehicle.
 */
package cn.wl01.car.common.http.request;

public class BankAddSNSCodeSendRequest extends Request {
	@Override
	public String getMethodIdentifier() {

		return "vhcFnService.requestVerify";
	}

	public BankAddSNSCodeSendRequest(String vhcId)
	{
		put("vhcId", vhcId);
	}
}
