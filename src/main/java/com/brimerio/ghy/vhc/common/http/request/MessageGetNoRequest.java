/*
 * Counts unread messages for a user through "JPushService.cntUnread".
 */
package com.brimerio.ghy.vhc.common.http.request;

public class MessageGetNoRequest extends Request {
    public MessageGetNoRequest(String userId) {
        put("user_id", userId);
    }

    @Override
    public String getMethodIdentifier() {
        return "JPushService.cntUnread";
    }
}
