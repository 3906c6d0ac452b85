/*
 * Builds a WalletService.sendCode call for a user id and always adds the fixed type string shown
 * below.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class SendModifyOilValidCodeRequest extends Request {

    public SendModifyOilValidCodeRequest(int userId){
        put("user_id",userId);
        put("type","vhc_modifyOil_apply");
    }

    @Override
    public String getMethodIdentifier() {
        return "WalletService.sendCode";
    }
}
