/*
 * Builds a WalletService.saveModifySlaveApply call with order ids, slave id, user id, SMS code and
 * GPS coordinates, keyed in argument order.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class SaveModifyOilApplyRequest extends Request {

    public SaveModifyOilApplyRequest(String ordIds,Long slaveId,int userId,String smsCode,String gpsX,String gpsY){
        put("ord_ids",ordIds);
        // slaveId is a boxed Long, so a null slave id is stored as a null value.
        put("slave_id",slaveId);
        put("user_id",userId);
        put("sms_code",smsCode);
        put("gpsX",gpsX);
        put("gpsY",gpsY);
    }

    @Override
    public String getMethodIdentifier() {
        return "WalletService.saveModifySlaveApply";
    }
}
