/*
 * Deletes a bank card through WalletService.deleteEbank, sending the SMS code along with the user
 * and card id.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**删除银行卡接口
 */
public class DeleteBankCardRequest extends Request {

	public DeleteBankCardRequest(int userId, String id, String smsCode) {
		put("user_id", userId);
		put("id", id);
		put("smsCode", smsCode);
	}
	@Override
	public String getMethodIdentifier() {
		return "WalletService.deleteEbank";
	}

}
