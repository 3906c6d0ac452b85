/*
 * Builds the "AppService.login" request from the plate number, the password and device details.
 */
package cn.wl01.car.common.http.request;

import cn.wl01.car.common.util.MD5Util;

public class LoginRequest extends Request
{

    @Override
    public String getMethodIdentifier()
    {
        return "AppService.login";
    }
 
    public LoginRequest(String carNo, String password, String ip, String imei, String os_version_id)
    {
        super();
        put("carNo", carNo);
        // Only MD5Util's hash of the password is put in the map, not the plain text.
        put("password", MD5Util.getMD5Str(password));
        // internet_product_id is fixed at 1 for every login.
        put("internet_product_id", 1);
        put("ip", ip);
        put("imei", imei);
        put("osVersionId", os_version_id);

    }

    @Override
    public void setOptionalParams()
    {
    }

}
