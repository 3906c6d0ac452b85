/*
 * Builds an appService.pendingTip call whose only parameter is the int user id under the camelCase
 * key userId.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class PendingTipRequest extends Request  {
    public PendingTipRequest(int userId) {
        put("userId", userId);
    }

    @Override
    public String getMethodIdentifier() {
        return "appService.pendingTip";
    }
}
