/*
 * Builds the request for details of one bank card, given its id as a string.
 */
package cn.wl01.car.common.http.request;

//银行卡详情
public class BankDetailRequest extends Request {
	@Override
	public String getMethodIdentifier() {

		return "VhcFnService.getEbank";
	}

	
	public BankDetailRequest(String ebank_id) {
		put("ebank_id",ebank_id);		
	}
}
