/*
 * Builds the check of an SMS verification code for adding a bank card, sent with the vehicle id.
 */
package cn.wl01.car.common.http.request;

public class BankAddSNSCodeCheckRequest extends Request {
	@Override
	public String getMethodIdentifier() {

		return "vhcFnService.checkVerify";
	}

	public BankAddSNSCodeCheckRequest(String vhcId, String verify )
	{
		put("vhcId", vhcId);
		put("verify", verify);
	}
}
