/*
 * Builds a VhcOilCardService.verifyCode call carrying type, mobile and code strings, plus the user
 * id as a string under user_id.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class VerifyOilBindCodeRequest extends Request {

    public VerifyOilBindCodeRequest(String type, String mobile, String code, String userId) {
        put("type", type);
        put("mobile", mobile);
        put("code", code);
        put("user_id", userId);
    }

    @Override
    public String getMethodIdentifier() {
        return "VhcOilCardService.verifyCode";
    }

}
