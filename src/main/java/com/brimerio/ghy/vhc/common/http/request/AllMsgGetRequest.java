/*
 * Fetches a user's vehicle-side info through userService.getVhcInfo, passing user_id as a String.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**获取所有信息接口
 */
public class AllMsgGetRequest extends Request {

	public AllMsgGetRequest(String userId) {
		put("user_id", userId);
	}
	@Override
	public String getMethodIdentifier() {
		return "userService.getVhcInfo";
	}

	/**
	 * Empty override, so this request adds nothing through the optional-parameter hook.
	 */
	@Override
	public void setOptionalParams() {
	}

}
