/*
 * Calls "orderService.upLoadOrderRunPic" for an order. One constructor sends id together with
 * runPicIds; the other sends id alone.
 */
package cn.wl01.car.common.http.request;

/**
 * 提供照片的requst
 */
public class OrderTranPhotoRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "orderService.upLoadOrderRunPic";
    }

    /**
     * runPicIds is passed through as a single string.
     */
    public OrderTranPhotoRequest(String id, String runPicIds) {
        super();
        put("id", id);
        put("runPicIds", runPicIds);
    }

    public OrderTranPhotoRequest(String id) {
        super();
        put("id", id);
    }

    @Override
    public void setOptionalParams() {
        
    }

}
