/*
 * Requests one agent's lines for a user from AppAgentService.listHaulway, keyed by user_id and
 * agent_id.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**列出授权线路列表接口
 */
public class AccreditLineListRequest extends Request {

	public AccreditLineListRequest(int userId, String agentId) {
		put("user_id", userId);
		put("agent_id", agentId);
	}
	@Override
	public String getMethodIdentifier() {
		return "AppAgentService.listHaulway";
	}

}
