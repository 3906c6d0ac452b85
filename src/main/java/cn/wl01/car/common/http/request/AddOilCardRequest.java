/*
 * Builds the save call for a new oil card, sending the card number under key no, the main value
 * and the SMS code.
 */
package cn.wl01.car.common.http.request;

public class AddOilCardRequest extends Request {
	@Override
	public String getMethodIdentifier() {
		return "VhcOilCardService.saveOilCard";
		
	}
		
	public AddOilCardRequest(int userId, String cardno,int main,String smsCode ) {
		put("user_id", userId);
		put("no", cardno);
		put("main", main);
		put("smsCode", smsCode);
		
	}
}
