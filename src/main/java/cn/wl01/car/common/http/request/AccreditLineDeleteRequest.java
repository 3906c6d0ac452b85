/*
 * Builds the request that deletes an authorized route, sending the agent id under key id along
 * with the user id.
 */
package cn.wl01.car.common.http.request;

public class AccreditLineDeleteRequest extends Request {
	@Override
	public String getMethodIdentifier() {

		return "AppAgentService.deleteHaulway";
	}
	
	public AccreditLineDeleteRequest(String agent_id, int userId) {
		put("id", agent_id);
		put("user_id", userId);
	}
}
