/*
 * Builds a vhcFnService.getVhcIncome call whose only parameter is the int user id.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class VhcIncomeRequest extends Request {


    public VhcIncomeRequest(int userId) {
        put("userId", userId);
    }

    @Override
    public String getMethodIdentifier() {
        return "vhcFnService.getVhcIncome";
    }

}
