/*
 * Parses a JSON reply string into a success flag, an int code, a data payload string and a
 * description. The constructor does all parsing once; getObj and getObjList then pass the stored
 * payload to GsonUtils on request.
 */
package cn.wl01.car.entity;

import android.text.TextUtils;
import android.util.Log;

import cn.wl01.car.common.util.GsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {
	private static final String TAG = BaseResponse.class.getSimpleName();
	private boolean flag;
	private String data;

	private int code;

	private String description;

	/**
	 * Invalid JSON, or a missing isSuccess or code, skips every later field: code stays 0, so
	 * getFlag returns false, and data and description stay null.
	 */
	public BaseResponse(String jsonData) {
		JSONObject object = null;
		try {
			object = new JSONObject(jsonData);
			Log.d(TAG, "Response ,result=" + object.toString());
			flag = object.getBoolean("isSuccess");
			code = object.getInt("code");

			try {
				if (object.has("data"))
					data = object.getString("data");
				// Null, empty-array and empty-object texts become "", so getObj and getObjList
				// return null for them instead of parsing them.
				if ("null".equals(data) || "[]".equals(data)
						|| "{ }".equals(data) || "{}".equals(data)) {
					data = "";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			description = object.getString("description");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Ignores the parsed isSuccess and any value given to setFlag: code 200 gives true and any
	 * other code gives false, so isSuccess false with code 200 still reports true.
	 */
	public boolean getFlag() {
		if (code == 200) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public <T> T getObj(Class<T> clazz) {
		return TextUtils.isEmpty(data) ? null : GsonUtils.fromJson(data, clazz);
	}

	public <T> List<T> getObjList(Class<T> clazz) {
		return TextUtils.isEmpty(data) ? null : GsonUtils.fromJsonList(data,
				clazz);
	}

}
