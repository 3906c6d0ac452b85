/*
 * Builds a VhcIncomeDetailRequest from the vehicle id and interval and sends its parameter map
 * through ClientAPI, passing the server reply to the caller's callback.
 */
package com.brimerio.ghy.vhc.model.impl;

import android.app.Activity;

import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.VhcIncomeDetailRequest;
import com.brimerio.ghy.vhc.model.IFreightRecordModel;

public class FreightRecordModel implements IFreightRecordModel {
	@Override
	public void getFreightRecordInfo(int vhc_id, Activity act, final int sty, long interval, final ClientAPIAbstract.MyHttpRequestCallback httpRequestCallback) {
		final VhcIncomeDetailRequest req = new VhcIncomeDetailRequest(vhc_id, interval);
		// Returns at once; results arrive only through httpRequestCallback.
		ClientAPI.requestAPIServer(act, req.getMap(), httpRequestCallback);
	}

}
