/*
 * Calls "VhcOilCardService.checkLoss" with the integers user_id and id.
 */
package cn.wl01.car.common.http.request;

public class OilCardCheckLossRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "VhcOilCardService.checkLoss";
    }
    
    public OilCardCheckLossRequest(int userId, int id)
    {
        super();
        put("user_id", userId);
        put("id", id);
    }

}
