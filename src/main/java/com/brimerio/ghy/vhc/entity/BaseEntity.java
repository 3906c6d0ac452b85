package com.brimerio.ghy.vhc.entity;

import android.text.TextUtils;

/**
 * @Title BaseEntity.java
 * @Description 实体类基类
 */
public abstract class BaseEntity {

	/**
	 * @Description 对于字段取得空值、空字符串或"null"的情形，一律返回空字符串
	 * @param value
	 * @return
	 */
	public String getValue(String value) {
		// The literal text "null" is treated like an empty value, so "null" becomes "".
		if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
			return value;
		}
		return "";
	}

}
