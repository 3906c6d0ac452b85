/*
 * Builds the dictionary data request for one dictionary type, sent under key type.
 */
package cn.wl01.car.common.http.request;

/**
 * 
 * 字典数据接口
 *
 */

public class DicRequest extends Request {
	
	@Override
	public String getMethodIdentifier() {

		return "dictService.getDic";
	}
	
	/**
	 * 
	 * @param type 字典类型
	 */
	public DicRequest(String  type) {
	
		put("type", type);
	}
}
