/*
 * Targets "orderService.upLoadOrderRunPic" with an order id and, through the two-argument
 * constructor, a runPicIds string.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class OrderTranPhotoRequest extends Request {

    public OrderTranPhotoRequest(String id,String runPicIds) {
        put("id", id);
        put("runPicIds", runPicIds);
    }

    /**
     * Puts only id, so runPicIds stays absent from this form.
     */
    public OrderTranPhotoRequest(String id) {
        put("id", id);
    }


    public void setOptionalParams() {

    }

    @Override
    public String getMethodIdentifier() {
        return "orderService.upLoadOrderRunPic";
    }

}
