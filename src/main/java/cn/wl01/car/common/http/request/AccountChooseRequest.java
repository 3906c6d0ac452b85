/*
 * Builds the request that lists a user's bank accounts from the wallet service, carrying only the
 * user id.
 */
package cn.wl01.car.common.http.request;

public class AccountChooseRequest extends Request {
	@Override
	public String getMethodIdentifier() {

		return "walletService.listAccountEbanks";
	}
	
	public AccountChooseRequest(int user_id) {
		put("user_id", user_id);
	}
}
