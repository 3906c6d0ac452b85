/*
 * Request to walletService.listModifyAccRecords, sending the user id together with index and
 * load_size exactly as given, without checks.
 */
package cn.wl01.car.module.fnbill;

import cn.wl01.car.common.http.request.Request;

public class AccountListRequest extends Request {
    @Override
    public String getMethodIdentifier() {
        return "walletService.listModifyAccRecords";
    }

    public AccountListRequest(int user_id, long index, long load_size) {
        super();

        put("user_id", user_id);
        put("index", index);
        put("load_size", load_size);
    }
}
