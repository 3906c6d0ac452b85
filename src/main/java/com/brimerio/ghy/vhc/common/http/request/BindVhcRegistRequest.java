/*
 * Binds a push registration id to a user and vehicle through JPushRegistService.bindVhcRegistReg.
 * putLocation, called after construction, adds where the device is.
 */
package com.brimerio.ghy.vhc.common.http.request;

import com.brimerio.ghy.vhc.baidu.lbs.LocationInfo;

public class BindVhcRegistRequest extends Request {

	public BindVhcRegistRequest(long userId, long vhcId, String regisId) {
		put("userId", userId);
		put("vhcId", vhcId);
		put("regId", regisId);
	}

	/**
	 * A null location still adds all six location keys, each as an empty string, so the key set is
	 * the same either way.
	 */
	public void putLocation(LocationInfo locationInfo) {
		if (locationInfo == null) {
			put("province", "");
			put("city", "");
			put("area", "");
			put("lng", "");
			put("lat", "");
			put("addresss", "");
			return;
		}
		// Null text fields are sent as empty strings.
		put("province", locationInfo.getProvince() == null ? ""
				: locationInfo.getProvince());
		put("city",
				locationInfo.getCity() == null ? "" : locationInfo.getCity());
		put("area", locationInfo.getDistrict() == null ? ""
				: locationInfo.getDistrict());
		// A coordinate of exactly 0 counts as unknown and is sent as an empty string. A longitude
		// of 0.0 gives "", while 116.4 is sent as the number.
		put("lng", locationInfo.getLongitude() == 0 ? "" : locationInfo
				.getLongitude());
		put("lat", locationInfo.getLatitude() == 0 ? "" : locationInfo
				.getLatitude());
		put("addresss", locationInfo.getAddrStr() == null ? "" : locationInfo
				.getAddrStr());
	}

	@Override
	public String getMethodIdentifier() {
		return "JPushRegistService.bindVhcRegistReg";
	}

}
