/*
 * Looks up one oil card via "VhcOilCardService.getOilCard". The card number is sent under the key
 * no.
 */
package cn.wl01.car.common.http.request;

public class GetOilCardInfoRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "VhcOilCardService.getOilCard";
    }
    
    public GetOilCardInfoRequest(String cardno)
    {
        super();
        put("no", cardno);
    }
}
