/*
 * Lists agents through AppAgentService.listAgent. rownum and load_size are sent as given for
 * paging.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**车商列表
 */
public class CarnetListRequest extends Request {

	public CarnetListRequest(int userId, long rownum, int loadSize) {
		put("user_id", userId);
		put("rownum", rownum);
		put("load_size", loadSize);
	}
	@Override
	public String getMethodIdentifier() {
		return "AppAgentService.listAgent";
	}

}
