/*
 * Builds the oil card number validation request, sending the number under key no with the user id.
 */
package cn.wl01.car.common.http.request;

/**
 * 加油卡检验卡号
 */
public class ConfirmOilCardRequest extends Request {
	@Override 
	public String getMethodIdentifier() {
		return "VhcOilCardService.validOilCard";
	}
	
	
	public ConfirmOilCardRequest(int userId, String no) {
		
		put("no", no);
		put("user_id", userId);
		
	}
}
