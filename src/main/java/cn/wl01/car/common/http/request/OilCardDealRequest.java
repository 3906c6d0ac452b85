/*
 * Lists charge records via "VhcOilCardService.listChargeRecord", keyed by user_id and the card
 * number, sent under no.
 */
package cn.wl01.car.common.http.request;

public class OilCardDealRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "VhcOilCardService.listChargeRecord";
    }
    
    public OilCardDealRequest(int userId, String no)
    {
        super();
        put("user_id", userId);
        put("no", no);
    }

}
