/*
 * Builds a reputeService.vhcReply call carrying the order id and the reply text, both as strings.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class VhcReplyRequest extends Request {
    public VhcReplyRequest(String orderId, String reply){
        put("order_id", orderId);
        put("reply", reply);
    }
    @Override
    public String getMethodIdentifier() {
        return "reputeService.vhcReply";
    }
}
