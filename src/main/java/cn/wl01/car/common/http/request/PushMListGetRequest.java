/*
 * Fetches a user's push messages via "jPushService.getMsgByUser". The second constructor also
 * sends msg_id.
 */
package cn.wl01.car.common.http.request;

public class PushMListGetRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "jPushService.getMsgByUser";
    }

    public PushMListGetRequest(String user_id) {
        super();
        put("user_id", user_id);
    }
    
    /**
     * Works like the one-argument form, but adds an int msg_id after user_id.
     */
    public PushMListGetRequest(String user_id, int msg_id) {
        super();
        put("user_id", user_id);
        put("msg_id", msg_id);
    }
    
    @Override
    public void setOptionalParams()
    {
    }

}
