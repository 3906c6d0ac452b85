/*
 * Fetches a comment on a shipper through "reputeService.getCommentToShipper". The id argument is
 * sent under the key comment_id.
 */
package cn.wl01.car.common.http.request;

/**
 * 获取对货主评价的request
 */
public class GoodOwnerGetCommentRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "reputeService.getCommentToShipper";
    }

    public GoodOwnerGetCommentRequest(int shipper_id, int id) {
        super();
        put("shipper_id", shipper_id);
        put("comment_id", id);
    }
}
