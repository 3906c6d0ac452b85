/*
 * Builds a reputeService.cmt2Shpr call carrying order_id, a scoreIds string, the comment text and
 * a username, all as strings.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class VhcCommentRequest extends Request {


    public VhcCommentRequest(String orderId, String scoreIds, String comment, String username) {

        put("order_id", orderId);
        put("scoreIds", scoreIds);
        put("comment", comment);
        put("username", username);
    }

    @Override
    public String getMethodIdentifier() {
        return "reputeService.cmt2Shpr";
    }
}
