/*
 * Fetches one change record from "WalletService.getModifySlaveRecDetail" by its long id.
 * OilDatialRequest sends the same call.
 */
package cn.wl01.car.common.http.request;

public class OilCardChangeDetailRequest extends Request {

    @Override
    public String getMethodIdentifier() {
       return "WalletService.getModifySlaveRecDetail";
    }
    
    public OilCardChangeDetailRequest(long id)
    {
        super();
        put("id", id);
    }

}
