/*
 * Lists a user's oil cards via "VhcOilCardService.listOilCard", like ListOilCardRequest, but also
 * sends a status parameter.
 */
package cn.wl01.car.common.http.request;

public class OrlListRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "VhcOilCardService.listOilCard";
    }
    
    public OrlListRequest(int userId, String status)
    {
        super();
        put("user_id", userId);
        put("status", status);
    }

}
