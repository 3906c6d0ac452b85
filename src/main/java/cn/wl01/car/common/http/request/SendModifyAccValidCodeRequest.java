/*
 * Builds the walletService.sendCode request with only user_id and no type parameter, unlike
 * SendModifyOilValidCodeRequest.
 */
package cn.wl01.car.common.http.request;

public class SendModifyAccValidCodeRequest extends Request{
    @Override
    public String getMethodIdentifier() {
        return "walletService.sendCode";
    }

    public SendModifyAccValidCodeRequest(int user_id){
        put("user_id",user_id);
    }
}
