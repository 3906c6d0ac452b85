/*
 * Returns error code 1 for null or empty input and 0 otherwise.
 */
package cn.wl01.car.engine.impl;

import android.text.TextUtils;

import cn.wl01.car.engine.Check;

public class PhoneCheck implements Check {

	/**
	 * 检查手机号码是否为空
	 * @param src
	 * @return 错误码
	 */
	public static int check(String src) {
		if (TextUtils.isEmpty(src)) {
			// 01 is an octal literal equal to 1.
			return 01;
		}
		return 0;
	}
}
