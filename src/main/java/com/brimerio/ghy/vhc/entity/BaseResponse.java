package com.brimerio.ghy.vhc.entity;

import android.text.TextUtils;

import com.brimerio.ghy.vhc.common.util.GsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the server reply with fields isSuccess, code, data and description.
 */
public class BaseResponse {
	private static final String TAG = "BaseResponse";
	/** 服务端返回请求的标记 */
	private boolean flag;
	/** 服务端返回 的代码 */
	private int code;
	/** 服务端返回的描述 */
	private String description;
	/** 服务端返回的数据 */
	private String data;

	/**
	 * 构造方法
	 * 
	 * @param json
	 *            服务端返回的数据
	 */
	public BaseResponse(String json) {
		try {
			JSONObject rootObject = new JSONObject(json);
			// A missing isSuccess or code aborts parsing, leaving later fields unset.
			flag = rootObject.getBoolean("isSuccess");
			code = rootObject.getInt("code");
			try {
				// When data is absent, it stays null instead of "".
				if (rootObject.has("data")) {
					data = rootObject.getString("data");
				}
				
				// Empty JSON values are turned into "", so getObj and getObjList return null for
				// them.
				if("null".equals(data) || "[]".equals(data) || "{ }".equals(data) || "{}".equals(data))
				{
					data = "";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A missing description is caught by the outer handler and leaves description null.
			description = rootObject.getString("description");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** @return the flag */
	public boolean getFlag() {
		// Success is decided by code 200 alone, overwriting the parsed isSuccess.
		if(code==200){
			flag=true;
		} else{
			flag=false;
		}
		return flag;
	}

	/**
	 * @param flag
	 *            the flag to set
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/** @return the code */
	public int getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/** @return the description */
	public String getDescription() {
		if (getFlag()) {
			return description;
		} else {
			// Failures always carry a message: "网络异常" when the server sent none.
			return TextUtils.isEmpty(description) ? "网络异常" : description;
		}
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/** @return the data */
	public String getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * 获取data字段中存留的对象
	 * 
	 * @param classz
	 * @return
	 */
	public <T> T getObj(Class<T> classz) {
		// Returns null, not an empty object, when data is empty.
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		return GsonUtils.fromJson(data, classz);
	}

	/**
	 * 获取data字段中存留的集合列表
	 * 
	 * @param classz
	 * @return
	 */
	public <T> List<T> getObjList(Class<T> classz) {
		// Returns null rather than an empty list, so callers must check for null.
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		return GsonUtils.fromJsonList(data, classz);
	}

}
