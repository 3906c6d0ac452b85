/*
 * Adds a line for an agent through AppAgentService.addHaulway with a start region and endRegs.
 * endRegs is passed through as one String exactly as given.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**新增授权线路接口
 */
public class AddNewAccreditLineRequest extends Request {

	public AddNewAccreditLineRequest(int userId, String agentId, String startReg, String endRegs) {
		put("user_id", userId);
		put("agent_id", agentId);
		put("startReg", startReg);
		put("endRegs", endRegs);
	}
	@Override
	public String getMethodIdentifier() {
		return "AppAgentService.addHaulway";
	}

}
