/*
 * Builds a jPushService.readMessage call for a single message id, passed as a string under msg_id,
 * with no optional parameters added.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class PushMsgReadRequest extends Request {

    public PushMsgReadRequest(String msgId) {
        put("msg_id", msgId);
    }

    @Override
    public String getMethodIdentifier() {
        return "jPushService.readMessage";
    }

    @Override
    public void setOptionalParams() {
    }
}
