/*
 * Builds a VhcOilCardService.sendCode call in which the caller supplies the type string along with
 * the mobile number.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class SendOilBindCodeRequest extends Request {

    public SendOilBindCodeRequest(String type, String mobile) {
       put("mobile", mobile);
       put("type", type);
    }

    @Override
    public String getMethodIdentifier() {
       return "VhcOilCardService.sendCode";
    }
}
