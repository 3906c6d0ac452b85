/*
 * Builds the reputeService.cmt2Shpr request. The score_id argument is sent under the key scoreIds,
 * and the other three arguments go under their own names.
 */
package cn.wl01.car.common.http.request;

public class VhcCommentRequest extends Request{
    @Override
    public String getMethodIdentifier() {
        return "reputeService.cmt2Shpr";
    }

    public VhcCommentRequest(String order_id,String score_id,String comment,String username){
        put("order_id",order_id);
        put("scoreIds",score_id);
        put("comment",comment);
        put("username",username);
    }
}
