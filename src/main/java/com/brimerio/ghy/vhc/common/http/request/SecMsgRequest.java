/*
 * Builds an AppJPushService.listSecMsg call with the int user id and a string regId.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class SecMsgRequest extends Request {
    public SecMsgRequest(int userId,String regId){
        put("user_id",userId);
        put("regId",regId);
    }

    @Override
    public String getMethodIdentifier() {
        return "AppJPushService.listSecMsg";
    }
}
