/*
 * Builds a request that passes a push id to the remote jPushService.bindPush method.
 */
package cn.wl01.car.common.http.request;

public class PushIdSendRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "jPushService.bindPush";
    }
    
    public PushIdSendRequest(String push_id)
    {
        super();
        put("push_id", push_id);
    }

}
