/*
 * Builds the walletService.saveModifyAccApply request. The constructor puts all six arguments
 * under their own names, including the SMS code and the two GPS coordinate strings.
 */
package cn.wl01.car.common.http.request;

public class SaveModifyAccApplyRequest extends Request {
    @Override
    public String getMethodIdentifier() {
        return "walletService.saveModifyAccApply";
    }

    public SaveModifyAccApplyRequest(String ord_ids, String ebank_id,int user_id, String sms_code, String gpsX, String gpsY){
        put("ord_ids",ord_ids);
        put("ebank_id",ebank_id);
        // Unlike the other five arguments, user_id is an int and not a string.
        put("user_id",user_id);
        put("sms_code",sms_code);
        put("gpsX",gpsX);
        put("gpsY",gpsY);
    }
}
