/*
 * Calls "vhcFnService.listVhcUnpaidInc" for account checking, sending the numeric user id as
 * user_id.
 */
package cn.wl01.car.common.http.request;

/**
 * 账户核对的request
 */
public class ModifyAccountRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "vhcFnService.listVhcUnpaidInc";
    }

    public ModifyAccountRequest(int userId) {
        super();
        put("user_id", userId);
    }

}
