/*
 * Requests a shipper's reputation from "reputeService.getShipperRepute", sending only the numeric
 * shipper_id.
 */
package cn.wl01.car.common.http.request;

/**
 * 获取货主信誉的request
 */
public class GoodOwnerGetCreditRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "reputeService.getShipperRepute";
    }

    public GoodOwnerGetCreditRequest(int shipper_id) {
        super();
        put("shipper_id", shipper_id);
    }

}
