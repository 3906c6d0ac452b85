/*
 * Builds the request that adds a route for an authorized agent, sending a start region and end
 * regions as strings, together with the user and agent ids.
 */
package cn.wl01.car.common.http.request;

/**
 * 
 * 添加新的授权路线
 * @param startReg
 * 起点行政区
 * @param endRegs
 * 终点行政区
 */
public class AddNewAccreditLineRequest extends Request {
	@Override
	public String getMethodIdentifier() {
		return "AppAgentService.addHaulway";
	}
	
	public AddNewAccreditLineRequest(int userId, String agent_id,
			String startReg, String endRegs) {
		
		put("user_id", userId);
		put("agent_id", agent_id);
		put("startReg", startReg);
		put("endRegs", endRegs);
	}

}
