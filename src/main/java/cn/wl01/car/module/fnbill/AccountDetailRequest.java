/*
 * Request for one account-change record's detail, sending the given id to
 * walletService.getModifyAccRecDetail.
 */
package cn.wl01.car.module.fnbill;

import cn.wl01.car.common.http.request.Request;

public class AccountDetailRequest extends Request {
    @Override
    public String getMethodIdentifier() {
        return "walletService.getModifyAccRecDetail";
    }

    public AccountDetailRequest(long id) {
        super();

        put("id", id);
    }
}
