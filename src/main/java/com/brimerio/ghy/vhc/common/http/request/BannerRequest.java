/*
 * Requests the app broadcast list from AppService.listAppBroadCast with no parameters.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class BannerRequest extends Request {

	@Override
	public String getMethodIdentifier() {
		return "AppService.listAppBroadCast";
	}
}
