/*
 * Builds the request for the account bound to a vehicle; the vhcId argument is sent under the key
 * user_id.
 */
package cn.wl01.car.common.http.request;

//银行卡信息请求
public class BankCardInfoRequest extends Request {
	
	@Override
	public String getMethodIdentifier() {

		return "vhcFnService.getAccountByVhc";
	}
	
	
	public BankCardInfoRequest(String vhcId) {
		put("user_id",vhcId);		
	}
}
