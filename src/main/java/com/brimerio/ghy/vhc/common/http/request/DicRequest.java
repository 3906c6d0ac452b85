/*
 * Looks up dictionary entries of one type through "dictService.getDic".
 */
package com.brimerio.ghy.vhc.common.http.request;

public class DicRequest extends Request{

    public DicRequest(String type) {
        put("type", type);
    }

    @Override
    public String getMethodIdentifier() {
        return "dictService.getDic";
    }
}
