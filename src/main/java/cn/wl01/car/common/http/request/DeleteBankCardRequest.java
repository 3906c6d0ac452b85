/*
 * Builds the bank card deletion call, which carries the card id, the user id and the SMS code as
 * smsCode.
 */
package cn.wl01.car.common.http.request;

//删除银行卡
public class DeleteBankCardRequest extends Request {
	@Override
	public String getMethodIdentifier() {
		return "WalletService.deleteEbank";
		
	}
	
	public DeleteBankCardRequest(int user_id,String id, String smsCode ) {
		put("user_id", user_id);
		put("id", id);
		put("smsCode", smsCode);
		
	}
}
