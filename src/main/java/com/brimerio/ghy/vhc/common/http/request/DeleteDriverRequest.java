/*
 * Builds the parameters for a "UserService.deleteDriver" call, putting the user id, driver id and
 * SMS code under snake_case keys.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class DeleteDriverRequest extends Request{

    public DeleteDriverRequest(int user_id, String driver_id, String sms_code) {
        put("user_id", user_id);
        put("driver_id", driver_id);
        put("sms_code", sms_code);
    }

    @Override
    public String getMethodIdentifier() {
        return "UserService.deleteDriver";
    }
}
