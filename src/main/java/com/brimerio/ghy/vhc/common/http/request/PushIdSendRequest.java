package com.brimerio.ghy.vhc.common.http.request;

/**
 * Sends only the push_id parameter to the "jPushService.bindPush" method.
 */
public class PushIdSendRequest extends Request {


    public PushIdSendRequest(String pushId) {
        put("push_id", pushId);

    }

    @Override
    public String getMethodIdentifier() {
        return "jPushService.bindPush";
    }
}
