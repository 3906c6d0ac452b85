/*
 * Checks whether a bank card can be deleted through WalletService.checkEbankDelete.
 * DeleteBankCardRequest performs the deletion with an SMS code.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**删除银行卡验证接口
 */
public class DeleteBankCardCkeckRequest extends Request {

	public  DeleteBankCardCkeckRequest(int userId, String id) {
		put("user_id", userId);
		put("id", id);
	}
	@Override
	public String getMethodIdentifier() {
		return "WalletService.checkEbankDelete";
	}

}
