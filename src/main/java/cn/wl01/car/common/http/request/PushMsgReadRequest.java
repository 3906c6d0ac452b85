/*
 * Calls "jPushService.readMessage" for one push message, sending its id as the msg_id string.
 */
package cn.wl01.car.common.http.request;

public class PushMsgReadRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "jPushService.readMessage";
    }

    public PushMsgReadRequest(String msg_id) {
        super();
        put("msg_id", msg_id);
    }
    
    @Override
    public void setOptionalParams()
    {
    }

}
