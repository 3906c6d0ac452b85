/*
 * Asks AppAgentService.deleteHaulway to remove the line with the given id for the given user.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**删除授权线路接口
 */
public class AccreditLineDeleteRequest extends Request {

	public AccreditLineDeleteRequest(String id, int userId) {
		put("id", id);
		put("user_id", userId);
	}
	@Override
	public String getMethodIdentifier() {
		return "AppAgentService.deleteHaulway";
	}

}
