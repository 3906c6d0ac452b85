/*
 * Requests "VhcFnService.getCurMonthVhcIncome", sending a long userId.
 */
package cn.wl01.car.common.http.request;

public class PieChartRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "VhcFnService.getCurMonthVhcIncome";
    }

    public PieChartRequest(long userId) {
        super();
        put("userId", userId);
        
    }

}
