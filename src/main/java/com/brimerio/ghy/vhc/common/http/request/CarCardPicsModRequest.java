/*
 * Updates a vehicle's licence picture ids through vhcService.updateVhcLic, sending all six id keys
 * on every call.
 */
package com.brimerio.ghy.vhc.common.http.request;

import android.text.TextUtils;

import com.brimerio.ghy.vhc.entity.CarCardPics;

/**
 * @ClassName: CarCardPicsModRequest
 * @Description:车辆证件修改请求
 */
public class CarCardPicsModRequest extends Request {

	public CarCardPicsModRequest(String vhcId, CarCardPics pics) {
		put("vhcId", vhcId);
		// Unlike CarBaseMsgModRequest, a missing id is not dropped: an empty or null id is sent as
		// the int 0. With no insurance id, for example, insuranceId=0 is still sent.
		if (TextUtils.isEmpty(pics.getVhcLicenceId())) {
			put("vhcLicenceId", 0);
		} else {
			put("vhcLicenceId", pics.getVhcLicenceId());
		}
		if (TextUtils.isEmpty(pics.getRoadLicenceId())) {
			put("roadLicenceId", 0);
		} else {
			put("roadLicenceId", pics.getRoadLicenceId());
		}
		if (TextUtils.isEmpty(pics.getInsuranceId())) {
			put("insuranceId", 0);
		} else {
			put("insuranceId", pics.getInsuranceId());
		}
		if (TextUtils.isEmpty(pics.getMancarId())) {
			put("mancarId", 0);
		} else {
			put("mancarId", pics.getMancarId());
		}
		if (TextUtils.isEmpty(pics.getVhcPurchaseTaxId())) {
			put("vhcPurchaseTaxId", 0);
		} else {
			put("vhcPurchaseTaxId", pics.getVhcPurchaseTaxId());
		}
		if (TextUtils.isEmpty(pics.getSweepId())) {
			put("sweepId", 0);
		} else {
			put("sweepId", pics.getSweepId());
		}
	}

	@Override
	public String getMethodIdentifier() {
		return "vhcService.updateVhcLic";
	}

	/**
	 * Empty hook override, so nothing optional is appended.
	 */
	@Override
	public void setOptionalParams() {
	}

}
