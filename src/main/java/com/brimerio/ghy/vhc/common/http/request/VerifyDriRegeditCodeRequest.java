/*
 * Builds a userService.verifyDriRegeditCode call that submits a mobile number together with a code
 * string.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class VerifyDriRegeditCodeRequest extends Request {

    public VerifyDriRegeditCodeRequest(String mobile,String code) {
        put("mobile", mobile);
        put("code", code);
    }

    @Override
    public String getMethodIdentifier() {
        return "userService.verifyDriRegeditCode";
    }
}
