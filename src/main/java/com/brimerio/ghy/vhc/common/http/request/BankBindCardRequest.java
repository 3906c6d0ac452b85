/*
 * Binds a bank card through vhcFnService.saveEbank by copying the fields of a BankItemInfo, plus
 * the user id, into the parameters.
 */
package com.brimerio.ghy.vhc.common.http.request;

import com.brimerio.ghy.vhc.entity.BankItemInfo;

public class BankBindCardRequest extends Request {
	private static final String TAG = "BankBindCardRequest";

	/**
	 * 绑定银行卡
	 * 
	 * @param bankItemInfo
	 * @param userId
	 */
	public BankBindCardRequest(BankItemInfo bankItemInfo, int userId) {
		// bankItemInfo must be non-null, since each getter is read directly. The bank_name key is
		// filled from getBank, and the other keys follow their getter names.
		put("ebank_id", bankItemInfo.getEbank_id());
		put("user_id", userId);
		put("card_user", bankItemInfo.getCard_user());
		put("card_no", bankItemInfo.getCard_no());
		put("bank_name", bankItemInfo.getBank());
		put("province", bankItemInfo.getProvince());
		put("city", bankItemInfo.getCity());
		put("card_site", bankItemInfo.getCard_site());
		put("flag", bankItemInfo.getFlag());
	}

	@Override
	public String getMethodIdentifier() {
		return "vhcFnService.saveEbank";
	}
}
