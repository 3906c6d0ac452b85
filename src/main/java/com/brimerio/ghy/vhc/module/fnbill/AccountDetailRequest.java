/*
 * Builds the request that fetches one account-change record from
 * walletService.getModifyAccRecDetail, using its id.
 */
package com.brimerio.ghy.vhc.module.fnbill;

import com.brimerio.ghy.vhc.common.http.request.Request;

public class AccountDetailRequest extends Request {

    public AccountDetailRequest(long id) {
        put("id", id);
    }

    @Override
    public String getMethodIdentifier() {
        return "walletService.getModifyAccRecDetail";
    }
}
