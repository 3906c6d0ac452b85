/*
 * Pages wallet modify records for "WalletService.listModifySlaveRecords" by user, starting index
 * and page size, all put as long values.
 */
package com.brimerio.ghy.vhc.common.http.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class OilRecordRequest extends Request {


    public OilRecordRequest(@NonNull long userId, @Nullable long index, @Nullable long loadSize) {
        put("user_id", userId);
        put("index", index);
        put("loadSize", loadSize);
    }

    @Override
    public String getMethodIdentifier() {
        return "WalletService.listModifySlaveRecords";
    }
}
