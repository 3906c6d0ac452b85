/*
 * Gives subclasses getValue, which turns null, empty or "null" into an empty string.
 */
package cn.wl01.car.entity;

import android.text.TextUtils;

public abstract class BaseEntity {

	public String getValue(String key) {
		return TextUtils.isEmpty(key) || "null".equals(key) ? "" : key;
	}
}
