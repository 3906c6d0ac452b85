/*
 * Builds a VhcFnService.getCurMonthVhcIncome call carrying the long user id under key userId.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class PieChartRequest extends Request {

    public PieChartRequest(long userId) {
        put("userId", userId);
    }

    @Override
    public String getMethodIdentifier() {
        return "VhcFnService.getCurMonthVhcIncome";
    }


}
