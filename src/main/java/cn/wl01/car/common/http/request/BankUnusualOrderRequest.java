/*
 * Builds the request for a vehicle's abnormal bills, using the same vhc_id key as the detail
 * request.
 */
package cn.wl01.car.common.http.request;

public class BankUnusualOrderRequest extends Request {
	
	@Override
	public String getMethodIdentifier() {

		return "vhcFnService.getAbnBill";
	}
	
//	vhc_id 车辆id
	
	public BankUnusualOrderRequest(String vhcId) {
		put("vhc_id",vhcId);
	}

}
