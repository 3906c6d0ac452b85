/*
 * Calls "appService.pendingTip" for a user, sending the numeric id under the key userId.
 */
package cn.wl01.car.common.http.request;

public class PendingTipRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "appService.pendingTip";
    }

    public PendingTipRequest(int userId) {
        super();
        put("userId", userId);
        
    }

}
