/*
 * Builds a VhcFnService.getSixMonthVhcIncome call carrying the long user id under the key userId.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class QuarterChartRequest extends Request {

    public QuarterChartRequest(long userId) {
        put("userId", userId);
    }

    @Override
    public String getMethodIdentifier() {
        return "VhcFnService.getSixMonthVhcIncome";
    }
}
