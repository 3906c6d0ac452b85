/*
 * Removes one city from a user's list through "vhcRegionService.delCity", sending user_id and
 * cityId as the strings given.
 */
package cn.wl01.car.common.http.request;

/**
 * 司机城市删除请求
 */
public class DriverDelCityRequest extends Request
{

    @Override
    public String getMethodIdentifier()
    {
        return "vhcRegionService.delCity";
    }

    public DriverDelCityRequest(String user_id, String cityId)
    {
        super();
        put("user_id", user_id);
        put("cityId", cityId);

    }

}
