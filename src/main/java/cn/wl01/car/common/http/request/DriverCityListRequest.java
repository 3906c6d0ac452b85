/*
 * Asks "vhcRegionService.getCityList" for a user's city list, sending the numeric user id under
 * the key user_id.
 */
package cn.wl01.car.common.http.request;

/**
 * 司机城市列表查询请求
 */
public class DriverCityListRequest extends Request
{

    @Override
    public String getMethodIdentifier()
    {
        return "vhcRegionService.getCityList";
    }

    public DriverCityListRequest(int userId)
    {
        super();
        put("user_id", userId);
    }

}
