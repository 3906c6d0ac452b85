/*
 * Builds the VhcOilCardService.verifyCode request from type, code and uid, with uid sent under the
 * key user_id.
 */
package cn.wl01.car.common.http.request;

public class VerifyOilBindCodeRequest extends Request {
    @Override
    public String getMethodIdentifier() {
        return "VhcOilCardService.verifyCode";
    }

    public VerifyOilBindCodeRequest(String type,String uid,String code){
        put("type",type);
        put("user_id",uid);
        put("code",code);
    }
}
