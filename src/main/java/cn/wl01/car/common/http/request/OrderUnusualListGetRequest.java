/*
 * Lists abnormal events via "abnormalService.listTdAbnormal". The order id is sent under td_id and
 * the message id under ab_id.
 */
package cn.wl01.car.common.http.request;

public class OrderUnusualListGetRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "abnormalService.listTdAbnormal";
    }

    public OrderUnusualListGetRequest(String order_id, int msg_id) {
        super();
        put("td_id", order_id);
        put("ab_id", msg_id);
    }

    @Override
    public void setOptionalParams() {
    }

}
