/*
 * Lists oil card usage records via "WalletService.listModifySlaveRecords", sending user_id, index
 * and loadSize.
 */
package cn.wl01.car.common.http.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 油卡使用记录请求
 */
public class OilRecordRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "WalletService.listModifySlaveRecords";
    }

    /**
     * All three parameters are primitive longs, so none can be null whatever the annotations say,
     * and all three are always put in the map.
     */
    public OilRecordRequest(@NonNull long user_id, @Nullable long index, @Nullable long loadSize) {
        super();
        put("user_id", user_id);
        put("index", index);
        put("loadSize", loadSize);

    }

}
