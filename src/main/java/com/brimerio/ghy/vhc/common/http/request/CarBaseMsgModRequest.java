/*
 * Updates a vehicle's base data through vhcService.updateVhcInfo, sending vhcId plus only those
 * CarBaseMsg fields that hold text.
 */
package com.brimerio.ghy.vhc.common.http.request;

import android.text.TextUtils;

import com.brimerio.ghy.vhc.entity.CarBaseMsg;

/**
 * @ClassName: CarBaseMsgModRequest
 * @Description:车辆修改请求
 */
public class CarBaseMsgModRequest extends Request {

	public CarBaseMsgModRequest(String vhcId, CarBaseMsg msg) {
		put("vhcId", vhcId);
		// TextUtils.isEmpty is true for null or length 0, so such fields are left out entirely.
		// msg itself must be non-null.
		if (!TextUtils.isEmpty(msg.getCarTypeId())) {
			put("carTypeId", msg.getCarTypeId());
		}
		if (!TextUtils.isEmpty(msg.getCarBoardTypeId())) {
			put("carBoardTypeId", msg.getCarBoardTypeId());
		}
		if (!TextUtils.isEmpty(msg.getCarBoardLenthId())) {
			put("carBoardLenthId", msg.getCarBoardLenthId());
		}
		// The width and height getters lack the Id suffix, but their values are sent under
		// carBoardWidthId and carBoxHeightId.
		if (!TextUtils.isEmpty(msg.getCarBoardWidth())) {
			put("carBoardWidthId", msg.getCarBoardWidth());
		}
		if (!TextUtils.isEmpty(msg.getCarBoxHeight())) {
			put("carBoxHeightId", msg.getCarBoxHeight());
		}
		if (!TextUtils.isEmpty(msg.getMaxLoadWeight())) {
			put("maxLoadWeight", msg.getMaxLoadWeight());
		}
		if (!TextUtils.isEmpty(msg.getMaxLoadVolume())) {
			put("maxLoadVolume", msg.getMaxLoadVolume());
		}
	}

	@Override
	public String getMethodIdentifier() {
		return "vhcService.updateVhcInfo";
	}

	/**
	 * Empty override, so no optional parameters are added through this hook.
	 */
	@Override
	public void setOptionalParams() {
	}

}
