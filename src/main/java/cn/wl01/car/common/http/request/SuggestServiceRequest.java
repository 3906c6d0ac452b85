/*
 * Builds the suggestService.addSuggestService request from user, order and text values. Picture
 * and voice file ids are added later through the two put methods.
 */
package cn.wl01.car.common.http.request;

import android.text.TextUtils;

public class SuggestServiceRequest extends Request {
    @Override
    public String getMethodIdentifier() {
        return "suggestService.addSuggestService";
    }

    public SuggestServiceRequest(String userId,String orderId,String context){
        // TextUtils.isEmpty is true for null or "", so a missing orderId is sent as "0", while
        // "123" is passed unchanged.
        put("orderId", TextUtils.isEmpty(orderId)?"0":orderId);
        put("userId", userId);
        put("context",context);
    }

    public void putpicFileIds(String ids){
        put("picFileIds",ids);
    }

    public void putvoiceFileId(String id){
        put("voiceFileId",id);
    }
}
