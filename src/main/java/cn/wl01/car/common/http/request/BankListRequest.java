/*
 * Builds the request for the list of banks; it carries no parameters.
 */
package cn.wl01.car.common.http.request;

/**
 * 银行列表
 */
public class BankListRequest extends Request {
	@Override
	public String getMethodIdentifier() {

		return "AppBdService.findBankList";
	}
}
