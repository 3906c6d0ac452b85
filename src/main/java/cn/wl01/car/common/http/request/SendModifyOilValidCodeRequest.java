/*
 * Builds the WalletService.sendCode request for user_id and adds a fixed type value, the one
 * parameter that does not come from the caller.
 */
package cn.wl01.car.common.http.request;

public class SendModifyOilValidCodeRequest extends Request{
    @Override
    public String getMethodIdentifier() {
        return "WalletService.sendCode";
    }

    public SendModifyOilValidCodeRequest(int user_id){
        put("user_id",user_id);
        put("type", "vhc_modifyOil_apply");
    }
}
