/*
 * Builds an OrderService.saveOrderChg call that acts on one change record by chg_id, with a
 * free-text remark.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class SaveOrderModStateRequest extends Request {
    // isConfirm代表是否确认修改
    public SaveOrderModStateRequest(long userId, long chgId, boolean isConfirm, String remark){
        put("user_id",userId);
        put("chg_id",chgId);
        // The flag is stored as a Boolean, not as a string or a number.
        put("is_confirm",isConfirm);
        put("remark",remark);
    }

    @Override
    public String getMethodIdentifier() {
        return "OrderService.saveOrderChg";
    }
}
