package cn.wl01.car.common.http.request;

/**
 * 账单明细
 */
public class BillingDetailsRequest extends Request {
	@Override
	public String getMethodIdentifier() {

		return "vhcFnService.getVhcIncDtl";
	}
	
	/**
	 * 账单明细接口
	 * @param vhc_id 车辆id
	 * @param order_id 订单id
	 */
	public BillingDetailsRequest(int vhc_id, long order_id){
		
		// The vehicle id is sent under the key "userId".
		put("userId", vhc_id);
		put("order_id", order_id);
		
	}
}
