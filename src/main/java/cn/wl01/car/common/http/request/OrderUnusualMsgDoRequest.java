/*
 * Submits how a driver deals with an abnormal message through "abnormalService.dealAbnormal". It
 * sends driver_id, the message id as ab_id, a numeric deal_type and a reason string.
 */
package cn.wl01.car.common.http.request;

public class OrderUnusualMsgDoRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "abnormalService.dealAbnormal";
    }

    public OrderUnusualMsgDoRequest(String driver_id, int msg_id, int deal_type, String reason) {
        super();
        put("driver_id", driver_id);
        put("ab_id", msg_id);
        put("deal_type", deal_type);
        put("reason", reason);
    }

    @Override
    public void setOptionalParams() {
    }

}
