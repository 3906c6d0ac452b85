/*
 * Builds an SmsMsgApiService.sendVerifyCode call for a mobile number, with the caller choosing the
 * templateCode string.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class SendVerifyCodeRequest extends Request {

    public SendVerifyCodeRequest(String mobile, String templateCode){

        put("mobile", mobile);
        put("templateCode",templateCode);

    }

    @Override
    public String getMethodIdentifier() {

        return "SmsMsgApiService.sendVerifyCode";
    }
}
