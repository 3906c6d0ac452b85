/*
 * Fetches one agent's details for a user from AppAgentService.getAgentInfo.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**车商详细信息
 */
public class CarnetDetailRequest extends Request {


	public CarnetDetailRequest(int userId, String agentId) {
		put("user_id", userId);
		put("agent_id", agentId);
	}
	@Override
	public String getMethodIdentifier() {
		return "AppAgentService.getAgentInfo";
	}

}
