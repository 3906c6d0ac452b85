/*
 * Builds a walletService.sendCode call whose only parameter is the int user id, with no type key.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class SendModifyAccValidCodeRequest extends Request {
    public SendModifyAccValidCodeRequest(int userId){
        put("user_id",userId);
    }

    @Override
    public String getMethodIdentifier() {
        return "walletService.sendCode";
    }
}
