/*
 * Lists oil card change records via "WalletService.listModifySlaveRecords". It sends user_id, and
 * sends the load_size argument under the key loadSize.
 */
package cn.wl01.car.common.http.request;

/**
 * 获取油卡变更记录
 *
 */
public class OilCardChangeRequest extends Request {

    @Override
    public String getMethodIdentifier() {
       return "WalletService.listModifySlaveRecords";
    }
    
    public OilCardChangeRequest(int userId, int load_size)
    {
        super();
        put("user_id", userId);
        put("loadSize", load_size);
    }

}
