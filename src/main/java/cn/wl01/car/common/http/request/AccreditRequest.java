/*
 * Builds the AppAgentService.accredit call that changes an agent's authorization; unlike
 * AccreditCancelRequest it takes user_id as a String, while the agent id still goes under key id.
 */
package cn.wl01.car.common.http.request;

/**
 * 修改授权接口
 */
public class AccreditRequest extends Request {

	@Override
	public String getMethodIdentifier() {
		return "AppAgentService.accredit";
	}
	
	//user_id
	//id 授权代表id
	//accredit
	//rights
	public AccreditRequest(String user_id, String agent_id, boolean accredit,
			String rights) {
		put("user_id", user_id);
		put("id", agent_id);
		put("accredit", accredit);
		put("rights", rights);
		
	}

}
