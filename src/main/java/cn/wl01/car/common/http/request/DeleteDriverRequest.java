/*
 * Builds the driver deletion call; unlike the bank and oil card deletions it sends the SMS code
 * under sms_code.
 */
package cn.wl01.car.common.http.request;

public class DeleteDriverRequest extends Request {
	@Override
	public String getMethodIdentifier() {
		return "UserService.deleteDriver";
		
	}
	
	public DeleteDriverRequest(int userId, String driverId,String smsCode ) {
		put("user_id", userId);
		put("driver_id", driverId);
		put("sms_code", smsCode);
		
	}
}
