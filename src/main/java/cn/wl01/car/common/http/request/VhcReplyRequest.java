/*
 * Builds the reputeService.vhcReply request, with order_id and the reply text as its two
 * parameters.
 */
package cn.wl01.car.common.http.request;

public class VhcReplyRequest extends Request {
    @Override
    public String getMethodIdentifier() {
        return "reputeService.vhcReply";
    }
    public VhcReplyRequest(String order_id, String reply){
        put("order_id",order_id);
        put("reply",reply);
    }
}
