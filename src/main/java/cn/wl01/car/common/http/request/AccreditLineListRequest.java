/*
 * Builds the request that lists the routes of one authorized agent, keyed by user_id and agent_id.
 */
package cn.wl01.car.common.http.request;

public class AccreditLineListRequest extends Request {

	@Override
	public String getMethodIdentifier() {

		return "AppAgentService.listHaulway";
	}
	
	public AccreditLineListRequest(int userId, String agent_id) {
		put("user_id", userId);
		put("agent_id", agent_id);
	}
}
