/*
 * Calls "WalletService.checkChooseSlave" with a long slave_id and the order ids, passed as one
 * ord_ids string.
 */
package cn.wl01.car.common.http.request;

public class OrlCheckRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "WalletService.checkChooseSlave";
    }
    
    public OrlCheckRequest(long slave_id, String ord_ids)
    {
        super();
        put("slave_id", slave_id);
        put("ord_ids", ord_ids);
    }

}
