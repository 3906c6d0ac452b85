/*
 * Builds the VhcOilCardService.sendCode request. The caller chooses type, and uid is sent under
 * the key user_id.
 */
package cn.wl01.car.common.http.request;

public class SendOilBindCodeRequest extends Request{
    @Override
    public String getMethodIdentifier() {
        return "VhcOilCardService.sendCode";
    }

    public SendOilBindCodeRequest(String type,String uid){
        put("type",type);
        put("user_id",uid);
    }
}
