/*
 * Process-wide mutable statics: display strings and current-user values that any code can read and
 * write.
 */
package cn.wl01.car.entity;

public class CommonInfo {
	public static String LOADING = "正在加载";
	public static String $ = "￥";
	public static String DOLLAR = "元";
	/**
	 * REAL_NAME, USER_ID and USER_MOBILE stay null until assigned, so unboxing either Long before
	 * then throws a NullPointerException.
	 */
	public static String REAL_NAME;
	public static Long USER_ID;
	public static Long USER_MOBILE;
}
