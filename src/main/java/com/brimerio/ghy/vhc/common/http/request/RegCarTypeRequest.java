/*
 * Builds a parameterless AppBdService.getRegCarType call, so only methodIdentifier is in its map.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class RegCarTypeRequest extends Request {
    @Override
    public String getMethodIdentifier() {
        return "AppBdService.getRegCarType";
    }
}
