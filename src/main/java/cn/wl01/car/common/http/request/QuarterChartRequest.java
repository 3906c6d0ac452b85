/*
 * Requests "VhcFnService.getSixMonthVhcIncome", sending a long userId.
 */
package cn.wl01.car.common.http.request;

public class QuarterChartRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "VhcFnService.getSixMonthVhcIncome";
    }

    public QuarterChartRequest(long userId) {
        super();
        put("userId", userId);
        
    }

}
