/*
 * Builds the WalletService.saveModifySlaveApply request. The constructor puts the order ids,
 * slave_id, the user id, the SMS code and both GPS strings under matching keys.
 */
package cn.wl01.car.common.http.request;

public class SaveModifyOilApplyRequest extends Request{
    @Override
    public String getMethodIdentifier() {
        return "WalletService.saveModifySlaveApply";
    }

    public SaveModifyOilApplyRequest(String ord_ids,Long slave_id,int user_id, String sms_code, String gpsX, String gpsY){
        put("ord_ids",ord_ids);
        // slave_id is a boxed Long, so a null can reach this put, while user_id is an int.
        put("slave_id",slave_id);
        put("user_id",user_id);
        put("sms_code",sms_code);
        put("gpsX",gpsX);
        put("gpsY",gpsY);
    }
}
