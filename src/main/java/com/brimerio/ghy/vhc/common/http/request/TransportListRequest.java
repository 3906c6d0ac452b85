/*
 * Builds a WalletService.listVhcSlaveUnpaidInc call whose only parameter is the int user id under
 * user_id.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class TransportListRequest extends Request {
    public TransportListRequest(int userId) {
        put("user_id", userId);
    }

    @Override
    public String getMethodIdentifier() {
        return "WalletService.listVhcSlaveUnpaidInc";
    }
}
