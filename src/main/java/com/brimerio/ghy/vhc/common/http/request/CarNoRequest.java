/*
 * Requests the plate list from dictionaryService.getCarNo with no parameters.
 */
package com.brimerio.ghy.vhc.common.http.request;

/**车牌列表
 */
public class CarNoRequest extends Request {

	@Override
	public String getMethodIdentifier() {
		return "dictionaryService.getCarNo";
	}

}
