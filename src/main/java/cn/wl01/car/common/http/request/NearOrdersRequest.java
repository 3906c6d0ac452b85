/*
 * Fetches nearby orders from "AppService.getNearOrders". Coordinates are added, as strings, only
 * when setGps is called.
 */
package cn.wl01.car.common.http.request;

/**
 * 抢单列表的request
 */
public class NearOrdersRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "AppService.getNearOrders";
    }
    
    public void setGps(String gps_x, String gps_y)
    {
        put("gps_x", gps_x);
        put("gps_y", gps_y);
    }

}
