/*
 * Submits a feedback event for an order to OpenOmsOrderService.saveOmsEvent. Goods, remark and
 * guids are optional and are added by calling the add methods after construction, before sending.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**提交信息反馈请求
 */
public class CommitFeedRequest extends Request {
	

	public CommitFeedRequest(String omsId, int userId,String type) {
		put("oms_id", omsId);
		put("user_id", userId);
		put("type", type);
	}

	public void addGoods(String goods) {
		put("goods", goods);
	}

	public void addRemark(String remark) {
		put("remark", remark);
	}

	public void addGuid(String guids) {
		put("guids", guids);
	}

	@Override
	public String getMethodIdentifier() {
		return "OpenOmsOrderService.saveOmsEvent";
	}

}
