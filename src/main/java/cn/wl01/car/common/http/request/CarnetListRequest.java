/*
 * Builds the agent list request; the cardno argument is sent under key agent_id, together with
 * load_size.
 */
package cn.wl01.car.common.http.request;

/**
 * 车网/加载授权列表
 */
public class CarnetListRequest extends Request {
	@Override
	public String getMethodIdentifier() {

		return "AppAgentService.listAgent";
	}
	
	public CarnetListRequest(int userId, String cardno,int load_size) {
		put("user_id", userId);
		put("agent_id", cardno);
		put("load_size", load_size);
	}
}
