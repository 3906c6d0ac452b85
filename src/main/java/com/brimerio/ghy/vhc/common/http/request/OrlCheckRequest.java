/*
 * Builds a WalletService.checkChooseSlave call carrying a slave id and a string of order ids.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class OrlCheckRequest extends Request {
    public OrlCheckRequest(long slaveId, String ordIds) {
        put("slave_id", slaveId);
        put("ord_ids", ordIds);
    }

    @Override
    public String getMethodIdentifier() {
        return "WalletService.checkChooseSlave";
    }
}
