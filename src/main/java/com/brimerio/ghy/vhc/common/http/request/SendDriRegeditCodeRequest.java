/*
 * Builds a userService.sendDriRegeditCode call for a mobile number and a vhcId, where vhcId is
 * passed as a string.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class SendDriRegeditCodeRequest extends Request {

    public SendDriRegeditCodeRequest(String mobile,String vhcId) {
        put("mobile", mobile);
        put("vhcId", vhcId);
    }

    @Override
    public String getMethodIdentifier() {
        return "userService.sendDriRegeditCode";
    }
}
