/*
 * Searches the drivers for a vehicle via "userService.searchCarDriver". realName and mobile are
 * always sent as empty strings, so only vhcId varies.
 */
package cn.wl01.car.common.http.request;

/**
 * 司机(非短信邀请的司机)搜索请求
 */
public class DriverReseachLocalRequest extends Request
{

    @Override
    public String getMethodIdentifier()
    {
        return "userService.searchCarDriver";
    }

    public DriverReseachLocalRequest(String vhcId)
    {
        put("realName", "");
        put("mobile", "");
        put("vhcId", vhcId);
    }

    @Override
    public void setOptionalParams()
    {
    }
}
