/*
 * Builds a vhcFnService.listVhcInc call with an int userId and a long order id under order_id.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class VhcIncomeDetailRequest extends Request  {



    public VhcIncomeDetailRequest(int userId,long orderId) {
        put("userId", userId);
        put("order_id", orderId);
    }

    @Override
    public String getMethodIdentifier() {
        return "vhcFnService.listVhcInc";
    }
}
