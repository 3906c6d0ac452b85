/*
 * Sends the user id, target id, accredit flag and rights to AppAgentService.accredit.
 * AccreditRequest calls the same method but takes the user id as a String.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**撤销授权接口
 */
public class AccreditCancelRequest extends Request {

	public AccreditCancelRequest(int userId, String id, boolean accredit, String rights) {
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
