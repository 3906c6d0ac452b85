/*
 * Names "OpenOmsOrderService.listBaseEvent" and puts no parameters.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class FeedTypeRequest extends Request {

	@Override
	public String getMethodIdentifier() {
		return "OpenOmsOrderService.listBaseEvent";
	}

}
