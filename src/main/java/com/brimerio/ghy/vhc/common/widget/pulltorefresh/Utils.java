/*
 * Holds a log tag and a helper that logs a warning naming a deprecated attribute and its
 * replacement.
 */
package com.brimerio.ghy.vhc.common.widget.pulltorefresh;

import com.brimerio.ghy.vhc.common.util.L;

public class Utils {

	static final String LOG_TAG = "PullToRefresh";

	public static void warnDeprecation(String depreacted, String replacement) {
		L.w("You're using the deprecated " + depreacted + " attr, please switch over to " +
				replacement);
	}

}
