/*
 * Puts a user id, a card id and an SMS code for "VhcOilCardService.deleteOilCard"; the code goes
 * under the camelCase key smsCode.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class DeleteOilRequest extends Request {
    public DeleteOilRequest(int user_id, int id, String smsCode) {
        put("user_id", user_id);
        put("id", id);
        put("smsCode", smsCode);
    }

    @Override
    public String getMethodIdentifier() {
        return "VhcOilCardService.deleteOilCard";
    }
}
