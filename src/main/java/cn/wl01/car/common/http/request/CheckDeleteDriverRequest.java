/*
 * Builds the request that sends an SMS code before a driver is deleted, keyed by driver_id.
 */
package cn.wl01.car.common.http.request;

/**
 * 删除司机前发送短信验证码
 */
public class CheckDeleteDriverRequest extends Request {
	
	@Override
	public String getMethodIdentifier() {

		return "UserService.delDriver_sendSmsCode";
	}
	
	
	public CheckDeleteDriverRequest(int driverId)	{
		put("driver_id", driverId);
	}
}
