package com.brimerio.ghy.vhc.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息附加数据中的消息类型 code
 */
public class BasePush {
	private String code;

	/**
	 * @param extra 推送的附加数据(JSON)，为空或无法解析时 code 为空
	 */
	public BasePush(String extra) {
		if (TextUtils.isEmpty(extra)) {
			return;
		}
		try {
			JSONObject object = new JSONObject(extra);
			// Both a missing key and a JSON null leave code null instead of the string "null".
			if (object.has("code") && !object.isNull("code")) {
				code = object.getString("code");
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged, and the object stays usable with a null code.
			e.printStackTrace();
		}
	}

	public String getCode() {
		return code;
	}
}
