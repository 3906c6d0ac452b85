/*
 * Builds the OpenOmsOrderService.saveOmsSigned request. The constructor puts oms_id and user_id,
 * and goods, guids and remark are added only when the caller invokes the matching add method.
 */
package cn.wl01.car.common.http.request;

public class SignFeedRequest extends Request {
    public SignFeedRequest(String oms_id,int user_id){
        put("oms_id",oms_id);
        put("user_id",user_id);
    }

    public void addGoods(String goods){
        put("goods",goods);
    }

    public void addGuids(String guids){
        put("guids",guids);
    }

    public void addRemark(String remark){
        put("remark",remark);
    }

    @Override
    public String getMethodIdentifier() {
        return "OpenOmsOrderService.saveOmsSigned";
    }
}
