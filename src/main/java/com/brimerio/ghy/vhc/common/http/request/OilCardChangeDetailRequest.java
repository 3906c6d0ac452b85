/*
 * Fetches one record's detail by long id through "WalletService.getModifySlaveRecDetail", the same
 * method that OilDatialRequest names.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class OilCardChangeDetailRequest extends Request {
    public OilCardChangeDetailRequest(long id) {
        put("id", id);
    }

    @Override
    public String getMethodIdentifier() {
        return "WalletService.getModifySlaveRecDetail";
    }
}
