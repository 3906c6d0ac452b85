/*
 * Builds a WalletService.checkChooseSlaveOrd call whose only parameter is the order ids string
 * under ord_ids.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class TransportCheckOrdRequest extends Request {
    public TransportCheckOrdRequest(String ordIds) {
        put("ord_ids", ordIds);
    }

    @Override
    public String getMethodIdentifier() {
        return "WalletService.checkChooseSlaveOrd";
    }
}
