/*
 * Builds the parameterless request for the list of plate prefixes.
 */
package cn.wl01.car.common.http.request;

/*车牌前缀选择列表*/
public class CarNoRequest extends Request {

	@Override
	public String getMethodIdentifier() {
		return "dictionaryService.getCarNo";
	}
}
