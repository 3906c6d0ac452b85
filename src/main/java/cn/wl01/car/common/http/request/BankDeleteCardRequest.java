/*
 * Builds the deleteEBank call for one bank card, taking the card id as a long, and logs both ids
 * at debug level.
 */
package cn.wl01.car.common.http.request;

import android.util.Log;

/**
 * 删除银行卡
 */
public class BankDeleteCardRequest extends Request {
	
	private static final String TAG = BankDeleteCardRequest.class.getSimpleName();
	@Override
	public String getMethodIdentifier() {

		return "vhcFnService.deleteEBank";
	}

	public  BankDeleteCardRequest( long  ebank_id, int userId) {
		put("ebank_id",ebank_id);
		put("user_id",userId);	
		
		Log.d(TAG,"ebank_id="+ebank_id+" ,user_id="+userId);
	}

}
