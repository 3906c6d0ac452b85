/*
 * Saves a new oil card to the wallet through VhcOilCardService.saveOilCardNew, sending the card
 * number, the int main and the SMS code.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**钱包添加新的油卡接口
 */
public class AddOilCardRequest extends Request {

	public AddOilCardRequest(int userId, String no, int main, String smsCode) {
		put("user_id", userId);
		put("no", no);
		put("main", main);
		put("smsCode", smsCode);
	}
	@Override
	public String getMethodIdentifier() {
		return "VhcOilCardService.saveOilCardNew";
	}

}
