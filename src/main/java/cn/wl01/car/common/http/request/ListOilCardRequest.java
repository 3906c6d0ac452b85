/*
 * Lists a user's oil cards through "VhcOilCardService.listOilCard", sending the numeric user id as
 * user_id.
 */
package cn.wl01.car.common.http.request;

public class ListOilCardRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "VhcOilCardService.listOilCard";
    }
    
    public ListOilCardRequest(int userId)
    {
        super();
        put("user_id", userId);
    }

}
