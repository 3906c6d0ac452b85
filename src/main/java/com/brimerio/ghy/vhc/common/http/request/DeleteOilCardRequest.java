/*
 * Puts a user id and an oil card id for the "VhcOilCardService.checkDelete" service method.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class DeleteOilCardRequest extends Request{
    public DeleteOilCardRequest(int user_id, int id) {
        put("user_id", user_id);
        put("id", id);
    }

    @Override
    public String getMethodIdentifier() {
        return "VhcOilCardService.checkDelete";
    }
}
