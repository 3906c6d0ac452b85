/*
 * Pre-checks a bank card binding through VhcFnService.saveEbankCheck. It takes separate values
 * instead of a BankItemInfo and sends eight keys, matching those of BankBindCardRequest except
 * flag.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**绑定银行卡校验请求
 */
public class CheckBindBankCheckRequest extends Request {

	public CheckBindBankCheckRequest(String ebankId, long userId,
			String cardUser, String cardNo, String bank, String province,
			String city, String cardSite, int flag) {
		put("ebank_id", ebankId);
		put("user_id", userId);
		put("card_user", cardUser);
		put("card_no", cardNo);
		put("bank_name", bank);
		put("province", province);
		put("city", city);
		put("card_site", cardSite);
	}

	@Override
	public String getMethodIdentifier() {
		return "VhcFnService.saveEbankCheck";
	}

}
