/*
 * Calls "VhcOilCardService.reportLoss", sending the integers user_id and id.
 */
package cn.wl01.car.common.http.request;

public class ReportLossOilCardRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "VhcOilCardService.reportLoss";
    }
    
    public ReportLossOilCardRequest(int userId, int id)
    {
        super();
        put("user_id", userId);
        put("id", id);
    }

}
