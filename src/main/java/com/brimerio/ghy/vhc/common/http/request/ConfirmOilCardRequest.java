/*
 * Validates an oil card number for a user through VhcOilCardService.validOilCard.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**确认油卡接口
 */
public class ConfirmOilCardRequest extends Request {

	public ConfirmOilCardRequest(int userId, String no) {
		put("no", no);
		put("user_id", userId);
	}
	@Override
	public String getMethodIdentifier() {
		return "VhcOilCardService.validOilCard";
	}

}
