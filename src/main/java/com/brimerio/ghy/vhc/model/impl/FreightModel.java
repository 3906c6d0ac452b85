/*
 * Implements IFreightModel. The income call builds a VhcIncomeRequest for the vehicle and sends
 * its parameter map through ClientAPI; the reply reaches the caller only through the supplied
 * callback. The fragment call builds the three freight-record fragments.
 */
package com.brimerio.ghy.vhc.model.impl;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.VhcIncomeRequest;
import com.brimerio.ghy.vhc.model.IFreightModel;
import com.brimerio.ghy.vhc.pay.fragment.FreightAllRecordFragment;
import com.brimerio.ghy.vhc.pay.fragment.FreightReceiptFragment;
import com.brimerio.ghy.vhc.pay.fragment.FreightWaitFragment;

import java.util.ArrayList;

/**
 * 司机货币信息
 */
public class FreightModel implements IFreightModel {
	/**
	 *获取司机货币信息
	 */
	@Override
	public void getFreightMoneyInfo(int vhc_id, Activity act, ClientAPIAbstract.MyHttpRequestCallback httpRequestCallback) {
		VhcIncomeRequest reuqest = new VhcIncomeRequest(vhc_id);
		// Nothing is returned here; the server reply reaches the caller through
		// httpRequestCallback.
		ClientAPI.requestAPIServer(act, reuqest.getMap(), httpRequestCallback);
	}

	@Override
	public ArrayList<Fragment> getFragmentList(){
		FreightAllRecordFragment allRecordFragment = FreightAllRecordFragment
				.newInstance();
		FreightReceiptFragment receiptFragment = FreightReceiptFragment
				.newInstance();
		FreightWaitFragment waitFragment = FreightWaitFragment.newInstance();
		// Fragments are added in the order all records, receipts, waiting; a caller that pairs
		// them with tabs depends on that order. Each call creates new instances.
		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(allRecordFragment);
		fragmentsList.add(receiptFragment);
		fragmentsList.add(waitFragment);

		return fragmentsList;
	}
}
