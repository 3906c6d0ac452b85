/*
 * Builds the check made before deleting a bank card, sending the card id under key id with the
 * user id.
 */
package cn.wl01.car.common.http.request;

//删除银行卡前的校验

//id 要删除的银行卡

public class DeleteBankCardCkeckRequest extends Request {
	@Override
	public String getMethodIdentifier() {
		return "WalletService.checkEbankDelete";
		
	}
	
	public DeleteBankCardCkeckRequest(int user_id,String id ) {
		put("user_id", user_id);
		put("id", id);
				
	}
}
