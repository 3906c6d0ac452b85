package com.brimerio.ghy.vhc.safe;

import java.util.Map;

/**
 * 加密接口的请求体：方法名和参数，转成JSON {"method":..., "params":{...}} 后加密。
 */
public class ApiParam {
	private String method;
	private Map<String, Object> params;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}
}
