/*
 * Builds a walletService.saveModifyAccApply call that submits order ids, an ebank id, the user id,
 * an SMS code and GPS coordinates, keyed in argument order.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class SaveModifyAccApplyRequest extends Request {

    public SaveModifyAccApplyRequest(String ordIds,String ebankId,int userId,String smsCode,String gpsX,String gpsY){
        put("ord_ids",ordIds);
        put("ebank_id",ebankId);
        put("user_id",userId);
        put("sms_code",smsCode);
        put("gpsX",gpsX);
        put("gpsY",gpsY);

    }

    @Override
    public String getMethodIdentifier() {
        return "walletService.saveModifyAccApply";
    }
}
