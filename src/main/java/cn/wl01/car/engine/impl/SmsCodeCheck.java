/*
 * Returns 0 when StringUtil.isNumber accepts the code with the argument 4, and error code 2
 * otherwise.
 */
package cn.wl01.car.engine.impl;

import cn.wl01.car.common.util.StringUtil;
import cn.wl01.car.engine.Check;

public class SmsCodeCheck implements Check {

	/**
	 * 检测数字输入<br>
	 * 
	 * @param smsCode
	 * @return 0为无错误
	 */
	public static int check(String smsCode) {
		if (!StringUtil.isNumber(smsCode, 4)) {
			return 2;
		}
		return 0;
	}

}
