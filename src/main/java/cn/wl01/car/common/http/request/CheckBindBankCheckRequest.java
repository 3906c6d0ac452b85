/*
 * Builds the check made before a bank card is bound, sending the card fields under the same keys
 * as BankBindCardRequest, with bank sent as bank_name and prov as province.
 */
package cn.wl01.car.common.http.request;

import android.util.Log;

public class CheckBindBankCheckRequest extends Request {
	@Override
	public String getMethodIdentifier() {

		return "VhcFnService.saveEbankCheck";
	}
	//绑定银行卡校验：VhcFnService.saveEbankCheck
	//card_user 持卡人
	//card_no 卡号
	//bank 卡所属银行
	//prov 省份
	//city 城市
	//card_site 支行
	
	public CheckBindBankCheckRequest( String ebank_id, long user_id, String card_user, 
			String card_no, String bank, String prov, String city, String card_site, int flag)
	{
		put("ebank_id", ebank_id);
		put("user_id", user_id);
		put("card_user", card_user);
		put("card_no", card_no);
		put("bank_name", bank);
		put("province", prov);
		put("city", city);
		put("card_site", card_site);
		
		  // Debug log of the values sent, excluding card_no; each label is joined to its value
		  // with no separators.
		  Log.d("saveEbankCheck", "ebank_id"+ebank_id+"user_id"+user_id+"card_user"+card_user+
				  "bank"+bank+"prov"+prov+"city"+city+"card_site"+card_site);
	}
		
}
