/*
 * Lists the charge records of a card number for a user through
 * "VhcOilCardService.listChargeRecord".
 */
package com.brimerio.ghy.vhc.common.http.request;

public class OilCardDealRequest extends Request {
    public OilCardDealRequest(int userId, String no) {
        put("user_id", userId);
        put("no", no);
    }

    @Override
    public String getMethodIdentifier() {
        return "VhcOilCardService.listChargeRecord";
    }
}
