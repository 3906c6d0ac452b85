/*
 * Fetches a shipper's reputation by shipper id through "reputeService.getShipperRepute".
 */
package com.brimerio.ghy.vhc.common.http.request;

public class GoodOwnerGetCreditRequest extends Request {

    public GoodOwnerGetCreditRequest(int shipperId) {
        put("shipper_id", shipperId);
    }

    @Override
    public String getMethodIdentifier() {
        return "reputeService.getShipperRepute";
    }

}
