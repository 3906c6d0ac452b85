/*
 * Builds the saveOmsEvent call for an order event; the constructor sets the order, user and type,
 * and addGoods, addRemark and addGuid add optional fields before sending.
 */
package cn.wl01.car.common.http.request;

public class CommitFeedRequest extends Request {
	@Override
	public String getMethodIdentifier() {
		return "OpenOmsOrderService.saveOmsEvent";
		
	}
		
	public CommitFeedRequest(String oms_id,int user_id,String type_id ) {
		put("oms_id", oms_id);
		put("user_id", user_id);
		put("type", type_id);
		
	}
	public void addGoods(String goods){
		put("goods", goods);
	}
	public void addRemark(String remark){
		put("remark", remark);
	}
	public void addGuid(String guids){
		put("guids", guids);
		
	}
}
