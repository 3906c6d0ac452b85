/*
 * Builds a jPushService.getMsgByUser call for a user id passed as a string, optionally narrowed by
 * a message id.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class PushMListGetRequest extends Request {

    public PushMListGetRequest(String userId) {
        put("user_id", userId);
    }
    /**
     * Adds msg_id as an int after user_id, while the one-argument form leaves the key out
     * entirely.
     */
    public PushMListGetRequest(String userId,int msgId) {
        put("user_id", userId);
        put("msg_id",msgId);
    }

    @Override
    public String getMethodIdentifier() {
        return "jPushService.getMsgByUser";
    }

    @Override
    public void setOptionalParams() {
    }
}
