/*
 * Builds a call to the same AppAgentService.accredit method as AccreditRequest, but takes the user
 * id as an int; the agent id goes under key id, with the accredit flag and rights string.
 */
package cn.wl01.car.common.http.request;

/**
 * 撤销授权
 */
public class AccreditCancelRequest extends Request {
	@Override
	public String getMethodIdentifier() {
		return "AppAgentService.accredit";
	}

	public AccreditCancelRequest(int userId, String agent_id, boolean accredit,
			String rights) {
		
		put("user_id", userId);
		put("id", agent_id);
		put("accredit", accredit);
		put("rights", rights);
		
	}

}
