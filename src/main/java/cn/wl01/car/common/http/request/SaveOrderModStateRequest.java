/*
 * Builds the OrderService.saveOrderChg request from two long ids, the is_confirm flag and a
 * remark, each put under its own name.
 */
package cn.wl01.car.common.http.request;

public class SaveOrderModStateRequest extends Request {
    @Override
    public String getMethodIdentifier() {
        return "OrderService.saveOrderChg";
    }
    public SaveOrderModStateRequest(long user_id,long chg_id, boolean is_confirm, String remark){
        put("user_id",user_id);
        put("chg_id",chg_id);
        put("is_confirm",is_confirm);
        put("remark",remark);
    }
}
