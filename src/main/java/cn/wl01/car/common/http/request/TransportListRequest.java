/*
 * Builds the WalletService.listVhcSlaveUnpaidInc request, keyed by the int userId under user_id.
 */
package cn.wl01.car.common.http.request;

public class TransportListRequest extends Request {
    @Override
    public String getMethodIdentifier() {
        return "WalletService.listVhcSlaveUnpaidInc";
    }

    public TransportListRequest(int userId){
        put("user_id",userId);
    }
}
