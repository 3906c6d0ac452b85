/*
 * Puts no parameters and returns null from getMethodIdentifier.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class OilListRequest extends Request{

    @Override
    public String getMethodIdentifier() {
        return null;
    }

}
