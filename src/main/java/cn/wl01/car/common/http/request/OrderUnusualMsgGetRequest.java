/*
 * Fetches one abnormal message via "abnormalService.getAbnormal" for a vehicle. Both vhc_id and
 * the message id, sent as ab_id, are ints.
 */
package cn.wl01.car.common.http.request;

public class OrderUnusualMsgGetRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "abnormalService.getAbnormal";
    }

    public OrderUnusualMsgGetRequest(int vhc_id, int msg_id) {
        super();
        put("vhc_id", vhc_id);
        put("ab_id", msg_id);
    }

    @Override
    public void setOptionalParams() {
    }

}
