/*
 * Puts one entry keyed by the empty string and returns null as its method identifier.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class OilGuideDownloadRequest extends Request {
    public OilGuideDownloadRequest() {
        put("", "");
    }

    @Override
    public String getMethodIdentifier() {
        return null;
    }
}
