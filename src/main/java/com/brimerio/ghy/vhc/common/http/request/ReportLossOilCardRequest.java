/*
 * Builds a VhcOilCardService.reportLoss call that names the user and the card record by two int
 * ids.
 */
package com.brimerio.ghy.vhc.common.http.request;

// 挂失油卡
public class ReportLossOilCardRequest extends Request {

    public ReportLossOilCardRequest(int userId, int id) {
        put("user_id", userId);
        put("id", id);
    }

    @Override
    public String getMethodIdentifier() {
        return "VhcOilCardService.reportLoss";
    }
}
