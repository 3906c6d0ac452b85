/*
 * Collects login credentials and device details for "AppService.login".
 */
package com.brimerio.ghy.vhc.common.http.request;

import com.brimerio.ghy.vhc.common.util.MD5Util;

public class LoginRequest extends Request {

    public LoginRequest(String carNo, String pwd, String ip, String imei, String osVersionId) {
        put("carNo", carNo);
        // The value put under password is MD5Util.getMD5Str(pwd), not pwd itself.
        put("password", MD5Util.getMD5Str(pwd));
        // internet_product_id is always the constant 1, whatever the arguments.
        put("internet_product_id", 1);
        put("ip",ip);
        put("imei",imei);
        put("osVersionId",osVersionId);
    }

    public void setOptionalParams() {
    }

    @Override
    public String getMethodIdentifier() {
        return "AppService.login";
    }

}
