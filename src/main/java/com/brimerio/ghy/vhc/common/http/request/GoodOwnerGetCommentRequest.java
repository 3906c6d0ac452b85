/*
 * Fetches a comment on a shipper through "reputeService.getCommentToShipper", given the shipper id
 * and comment id.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class GoodOwnerGetCommentRequest extends Request {

    public GoodOwnerGetCommentRequest(int shipperId,int comment_id) {
        put("shipper_id", shipperId);
        put("comment_id", comment_id);
    }

    @Override
    public String getMethodIdentifier() {
        return "reputeService.getCommentToShipper";
    }
}
