/*
 * Builds a suggestService.addSuggestService call with the user id, the order id and the text.
 * Picture and voice file ids are optional and are added later through the put methods.
 */
package com.brimerio.ghy.vhc.common.http.request;

import android.text.TextUtils;

public class SuggestServiceRequest extends Request{

    public SuggestServiceRequest(String userId,String orderId,String context){

        // TextUtils.isEmpty is true for null or "", so such an orderId is sent as "0". For
        // example, "" becomes "0" while "42" stays "42".
        put("orderId", TextUtils.isEmpty(orderId)?"0":orderId);
        put("userId",userId);
        put("context",context);
    }

    public void putpicFileIds(String picFileIds){

        put("picFileIds",picFileIds);
    }

    public void putvoiceFileId(String voiceFileId){

        put("voiceFileId",voiceFileId);
    }

    @Override
    public String getMethodIdentifier() {
        return "suggestService.addSuggestService";
    }
}
