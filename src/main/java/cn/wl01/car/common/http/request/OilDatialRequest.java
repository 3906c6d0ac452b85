/*
 * Makes the same call with the same parameter as OilCardChangeDetailRequest:
 * "WalletService.getModifySlaveRecDetail" with a long id.
 */
package cn.wl01.car.common.http.request;

public class OilDatialRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "WalletService.getModifySlaveRecDetail";
    }
    
    public OilDatialRequest(long id)
    {
        super();
        put("id", id);
    }

}
