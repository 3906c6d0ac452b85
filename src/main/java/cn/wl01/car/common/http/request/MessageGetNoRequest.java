/*
 * Asks "JPushService.cntUnread" about a user's unread messages, keyed by the user_id string.
 */
package cn.wl01.car.common.http.request;

public class MessageGetNoRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "JPushService.cntUnread";
    }
    
    public MessageGetNoRequest(String user_id)
    {
        super();
        put("user_id", user_id);
    }

}
