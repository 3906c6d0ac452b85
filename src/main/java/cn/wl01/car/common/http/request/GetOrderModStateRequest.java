/*
 * Queries "OrderService.getOrderChg" for one order by its id. The base constructor still adds
 * methodIdentifier first.
 */
package cn.wl01.car.common.http.request;

public class GetOrderModStateRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "OrderService.getOrderChg";
    }
    
    public GetOrderModStateRequest(String id)
    {
    	put("id", id);
    }
}
