/*
 * Offers two ways to call "vhcService.searchCarDriver": a filtered search by name, mobile and id,
 * or a lookup by vehicle id and driver id.
 */
package cn.wl01.car.common.http.request;

import android.text.TextUtils;

/**
 * 司机搜索请求
 */
public class DriverReseachRequest extends Request
{

    @Override
    public String getMethodIdentifier()
    {
        return "vhcService.searchCarDriver";
    }

    /**
     * Each filter is added only when it is set. Null or empty strings and ids of 0 or less are
     * left out, so new DriverReseachRequest("", "138", 0) sends only mobile.
     */
    public DriverReseachRequest(String realName, String mobile, int id)
    {
        super();
        if (!TextUtils.isEmpty(realName))
        {
            put("driverName", realName);
        }
        if (!TextUtils.isEmpty(mobile))
        {
            put("mobile", mobile);
        }
        if (id > 0)
        {
            put("id", id);
        }
    }

    public DriverReseachRequest(String vhcId, String driverId)
    {
        super();
        put("vhcId", vhcId);
        put("driverId", driverId);
    }

    @Override
    public void setOptionalParams()
    {
    }

}
