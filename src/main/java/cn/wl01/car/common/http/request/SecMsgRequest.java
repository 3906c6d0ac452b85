/*
 * Builds the AppJPushService.listSecMsg request; the userId argument is sent under the key
 * user_id, next to regId.
 */
package cn.wl01.car.common.http.request;

public class SecMsgRequest extends Request{
    @Override
    public String getMethodIdentifier() {
        return "AppJPushService.listSecMsg";
    }

    public SecMsgRequest(int userId,String regId){
        put("user_id",userId);
        put("regId",regId);
    }
}
