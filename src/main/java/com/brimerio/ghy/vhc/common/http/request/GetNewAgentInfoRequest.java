/*
 * Fetches agent information by user id and agent id through "AppAgentService.getNewAgentInfo".
 */
package com.brimerio.ghy.vhc.common.http.request;

public class GetNewAgentInfoRequest extends Request {

	public GetNewAgentInfoRequest(String userId, String agentId) {
		put("user_id", userId);
		put("agent_id", agentId);
	}

	@Override
	public String getMethodIdentifier() {
		return "AppAgentService.getNewAgentInfo";
	}

}
