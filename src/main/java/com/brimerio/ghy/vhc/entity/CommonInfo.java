/*
 * Mutable static globals: the user fields start null; the rest hold display labels.
 */
package com.brimerio.ghy.vhc.entity;

public class CommonInfo {

	public static Long USER_ID;
	public static Long USER_MOBILE;
	public static String REAL_NAME;

	public static String $ = "￥";
	public static String DOLLAR= "元";
	public static String LOADING= "正在加载";
}
