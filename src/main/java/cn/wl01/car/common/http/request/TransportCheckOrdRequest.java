/*
 * Builds the WalletService.checkChooseSlaveOrd request, passing the ord_ids string unchanged as
 * its only parameter.
 */
package cn.wl01.car.common.http.request;

public class TransportCheckOrdRequest extends Request {
    @Override
    public String getMethodIdentifier() {
        return "WalletService.checkChooseSlaveOrd";
    }

    public TransportCheckOrdRequest(String ord_ids){
        put("ord_ids",ord_ids);
    }
}
