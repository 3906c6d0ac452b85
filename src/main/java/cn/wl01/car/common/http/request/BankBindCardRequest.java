/*
 * Builds the saveEbank call that binds a bank card, copying each field out of a BankItemInfo plus
 * the user id.
 */
package cn.wl01.car.common.http.request;

import android.util.Log;

import cn.wl01.car.entity.BankItemInfo;

/**
 * 绑定银行卡接口
 */
public class BankBindCardRequest extends Request {
	
	private static final String TAG = BankBindCardRequest.class.getSimpleName();
	@Override
	public String getMethodIdentifier() {
	
		return "vhcFnService.saveEbank";
	}
	
	/**
	 * The bank name is read from getBank but sent under key bank_name; BankInput must not be null,
	 * since a getter is called on it for each field.
	 */
	public BankBindCardRequest(BankItemInfo BankInput, int user_id) {
		put("ebank_id", BankInput.getEbank_id());
		put("user_id", user_id);
		put("card_user", BankInput.getCard_user());
		put("card_no", BankInput.getCard_no());
		put("bank_name", BankInput.getBank());
		
		put("province", BankInput.getProvince());
		put("city", BankInput.getCity());
		put("card_site", BankInput.getCard_site());
		put("flag", BankInput.getFlag());
		
		// Debug log of the values sent, all except card_no.
		Log.d(TAG, "ebank_id="+BankInput.getEbank_id()+" ,user_id="+user_id+" ,card_user="+BankInput.getCard_user()+
				   " ,bank_name="+BankInput.getBank()+" ,province="+BankInput.getProvince()
				   +" ,city="+BankInput.getCity()+" ,card_site="+BankInput.getCard_site() +" ,flag="+BankInput.getFlag()
				   );
	}
}
