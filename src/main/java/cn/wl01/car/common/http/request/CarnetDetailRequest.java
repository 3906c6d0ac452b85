/*
 * Builds the request for one authorized agent's information, given the user id and agent id.
 */
package cn.wl01.car.common.http.request;

/**
 *  车网/查看授权某一代表
 */
public class CarnetDetailRequest extends Request {
	@Override
	public String getMethodIdentifier() {

		return "AppAgentService.getAgentInfo";
	}
	
	public CarnetDetailRequest(int userId, String agent_id) {
		put("user_id", userId);
		put("agent_id", agent_id);
	}
}
