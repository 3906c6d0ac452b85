package cn.wl01.car.common.http.request;

public class PushIdSendRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "dictService.getDic";
    }
    
    /**
     * Only push_id is sent, unchanged, beside methodIdentifier.
     */
    public PushIdSendRequest(String push_id)
    {
        super();
        put("push_id", push_id);
    }

}
