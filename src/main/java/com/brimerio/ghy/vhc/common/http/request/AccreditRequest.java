/*
 * Calls AppAgentService.accredit like AccreditCancelRequest does, except that the user id arrives
 * as a String. The accredit flag and rights are sent as given.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**授权接口
 */
public class AccreditRequest extends Request {

	public AccreditRequest(String userId, String id, boolean accredit, String rights) {
		put("user_id", userId);
		put("id", id);
		put("accredit", accredit);
		put("rights", rights);
	}
	@Override
	public String getMethodIdentifier() {
		return "AppAgentService.accredit";
	}

}
