/*
 * Fetches a record detail by long id through "WalletService.getModifySlaveRecDetail".
 */
package com.brimerio.ghy.vhc.common.http.request;

public class OilDatialRequest extends Request {


    public OilDatialRequest(long id) {
        put("id", id);
    }

    @Override
    public String getMethodIdentifier() {
        return "WalletService.getModifySlaveRecDetail";
    }
}
