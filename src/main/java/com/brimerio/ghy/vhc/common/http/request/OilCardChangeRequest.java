/*
 * Lists wallet modify records through "WalletService.listModifySlaveRecords" by user and loadSize,
 * without the index key that OilRecordRequest puts.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class OilCardChangeRequest extends Request {
    public OilCardChangeRequest(int userId, int loadSize) {
        put("user_id", userId);
        put("loadSize", loadSize);
    }

    @Override
    public String getMethodIdentifier() {
        return "WalletService.listModifySlaveRecords";
    }
}
