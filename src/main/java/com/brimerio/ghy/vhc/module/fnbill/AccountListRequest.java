/*
 * Builds a paged request to walletService.listModifyAccRecords for a user's account-change
 * records, giving the start index and page size.
 */
package com.brimerio.ghy.vhc.module.fnbill;

import com.brimerio.ghy.vhc.common.http.request.Request;

public class AccountListRequest extends Request {

    public AccountListRequest(int user_id, long addIndex, long loadSize) {
        put("user_id", user_id);
        put("index", addIndex);
        put("load_size", loadSize);
    }

    @Override
    public String getMethodIdentifier() {
        return "walletService.listModifyAccRecords";
    }
}
