/*
 * Links an electronic oil card to a plate and mobile number through
 * VhcOilCardService.addNewLinkOilCard.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**确认添加电子油卡接口
 */
public class AddElecOilCardRequest extends Request {

	public AddElecOilCardRequest(String plate, String mobile) {
		put("plate", plate);
		put("mobile", mobile);
		// driverName is always sent as an empty string, and callers cannot set it.
		put("driverName", "");
	}
	@Override
	public String getMethodIdentifier() {
		return "VhcOilCardService.addNewLinkOilCard";
	}

}
