/*
 * Builds an OpenOmsOrderService.saveOmsSigned call from an oms id and a user id. The goods, guids
 * and remark keys are optional extras added after construction.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class SignFeedRequest extends Request {
    public SignFeedRequest(String omsId, int userId) {
        put("oms_id",omsId);
        put("user_id",userId);
    }

    /**
     * Calling any of the add methods again overwrites the earlier value for that key.
     */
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
