/*
 * Binds a new oil card by number through VhcOilCardService.bindNewOilCard.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class BindNewOilCardRequest extends Request {

	public BindNewOilCardRequest(String no) {
		put("no", no);
	}
	@Override
	public String getMethodIdentifier() {
		return "VhcOilCardService.bindNewOilCard";
	}

}
