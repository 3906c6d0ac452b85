/*
 * Wraps android.util.Log so that each call is tagged with the calling class, method and line,
 * optionally prefixed by customTagPrefix. Every method returns at once when isDebug is false,
 * which skips the stack capture that tagging costs. Logging stays on until isDebug(false) is
 * called.
 */
package com.brimerio.ghy.vhc.common.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志类
 */
public class L {

	private L() {
	}

	public static String customTagPrefix = "x_log";
	private static boolean isDebug = true;

	public static void isDebug(boolean isDebug) {
		L.isDebug = isDebug;
	}

	private static String generateTag() {
		// Index 2 skips generateTag and the L method that called it, reaching that method's
		// caller. generateTag must therefore be called directly from a public method here, or the
		// tag names the wrong frame.
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String tag = "%s.%s(L:%d)";
		String callerClazzName = caller.getClassName();
		// Keeps only the text after the last dot, so a nested class keeps its outer-class prefix;
		// for example, "a.b.Foo$Bar" gives "Foo$Bar".
		callerClazzName = callerClazzName.substring(callerClazzName
				.lastIndexOf(".") + 1);
		tag = String.format(tag, callerClazzName, caller.getMethodName(),
				caller.getLineNumber());
		tag = TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":"
				+ tag;
		return tag;
	}

	public static void d(String content) {
		if (!isDebug)
			return;
		String tag = generateTag();

		Log.d(tag, content);
	}

	public static void d(String content, Throwable tr) {
		if (!isDebug)
			return;
		String tag = generateTag();

		Log.d(tag, content, tr);
	}

	public static void e(String content) {
		if (!isDebug)
			return;
		String tag = generateTag();

		Log.e(tag, content);
	}

	public static void e(String content, Throwable tr) {
		if (!isDebug)
			return;
		String tag = generateTag();

		Log.e(tag, content, tr);
	}

	public static void i(String content) {
		if (!isDebug)
			return;
		String tag = generateTag();

		Log.i(tag, content);
	}

	public static void i(String content, Throwable tr) {
		if (!isDebug)
			return;
		String tag = generateTag();

		Log.i(tag, content, tr);
	}

	public static void v(String content) {
		if (!isDebug)
			return;
		String tag = generateTag();

		Log.v(tag, content);
	}

	public static void v(String content, Throwable tr) {
		if (!isDebug)
			return;
		String tag = generateTag();

		Log.v(tag, content, tr);
	}

	public static void w(String content) {
		if (!isDebug)
			return;
		String tag = generateTag();

		Log.w(tag, content);
	}

	public static void w(String content, Throwable tr) {
		if (!isDebug)
			return;
		String tag = generateTag();

		Log.w(tag, content, tr);
	}

	public static void w(Throwable tr) {
		if (!isDebug)
			return;
		String tag = generateTag();

		Log.w(tag, tr);
	}

	public static void wtf(String content) {
		if (!isDebug)
			return;
		String tag = generateTag();

		Log.wtf(tag, content);
	}

	public static void wtf(String content, Throwable tr) {
		if (!isDebug)
			return;
		String tag = generateTag();

		Log.wtf(tag, content, tr);
	}

	public static void wtf(Throwable tr) {
		if (!isDebug)
			return;
		String tag = generateTag();

		Log.wtf(tag, tr);
	}

}
