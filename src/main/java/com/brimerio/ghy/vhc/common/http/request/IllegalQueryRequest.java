/*
 * Fetches dictionary data for a code through "appService.getDict".
 */
package com.brimerio.ghy.vhc.common.http.request;

public class IllegalQueryRequest extends Request {

    public IllegalQueryRequest(String code) {
        put("code", code);
    }

    @Override
    public String getMethodIdentifier() {
        return "appService.getDict";
    }
}
