/*
 * Builds the request for the details of a vehicle's abnormal bills, keyed by vhc_id.
 */
package cn.wl01.car.common.http.request;

public class BankUnusualOrderListRequest extends Request {

	@Override
	public String getMethodIdentifier() {

		return "vhcFnService.getAbnBillDetail";
	}
//	vhc_id 车辆id
	
	public BankUnusualOrderListRequest(String vhcId) {
		put("vhc_id", vhcId);
	}

}
