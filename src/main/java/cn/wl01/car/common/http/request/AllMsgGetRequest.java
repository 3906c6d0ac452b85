/*
 * Builds the userService.getVhcInfo request for the latest vehicle information of a user, and
 * leaves setOptionalParams empty.
 */
package cn.wl01.car.common.http.request;

/**
 * 获取最新 更新信息接口
 *
 */

public class AllMsgGetRequest extends Request {
	
	@Override
	public String getMethodIdentifier() {

		return "userService.getVhcInfo";
	}
	
	
	public AllMsgGetRequest(String user_id ) {
	
		put("user_id", user_id);
	}

	@Override
	public void setOptionalParams() {
	}
}
