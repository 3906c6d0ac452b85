/*
 * Builds the oil card deletion call, with the card id, the user id and the SMS code under smsCode.
 */
package cn.wl01.car.common.http.request;

public class DeleteOilRequest extends Request {
	@Override
	public String getMethodIdentifier() {
		return "VhcOilCardService.deleteOilCard";
		
	}
	
	public DeleteOilRequest(int userId, int id,String smsCode ) {
		put("user_id", userId);
		put("id", id);
		put("smsCode", smsCode);
		
	}
}
