/*
 * Starts a driver deletion by requesting an SMS code from UserService.delDriver_sendSmsCode.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class CheckDeleteDriverRequest extends Request {

	public CheckDeleteDriverRequest(int driverId) {
		put("driver_id", driverId);
	}

	@Override
	public String getMethodIdentifier() {
		return "UserService.delDriver_sendSmsCode";
	}

}
