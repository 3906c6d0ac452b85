package com.brimerio.ghy.vhc.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传的返回，data 为上传后的文件，picQua 为图片质量提示(可为空)
 */
public class UploadResponse extends BaseResponse {
	private String picQua;

	public UploadResponse(String json) {
		super(json);
		// The JSON is parsed a second time here to read picQua.
		try {
			JSONObject rootObject = new JSONObject(json);
			// A missing key or a JSON null leaves picQua null instead of the string "null".
			if (rootObject.has("picQua") && !rootObject.isNull("picQua")) {
				picQua = rootObject.getString("picQua");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getPicQua() {
		return picQua;
	}

	public SysFile getObj() {
		return getObj(SysFile.class);
	}
}
