/*
 * Builds the parameter map for binding a driver to a car through "userService.carRegisterDriver".
 * Each of the four image ids is sent as the integer 0 when it is null or empty; otherwise the
 * string is sent as given.
 */
package cn.wl01.car.common.http.request;

import android.text.TextUtils;

/**
 * 司机车辆关系绑定请求
 */
public class DriverCarCardRequest extends Request
{

    @Override
    public String getMethodIdentifier()
    {
        return "userService.carRegisterDriver";
    }

    public DriverCarCardRequest(String userId, String mobile, String driverImgId, String idCardImgId, String headImgId, String driverIdcardId, String driverIdcardReId)
    {
        super();
        put("userId", userId);
        put("mobile", mobile);
        // TextUtils.isEmpty is true for both null and "", so a driverImgId of "" becomes
        // driverImgId=0, while "123" is sent as the string "123".
        if (TextUtils.isEmpty(driverImgId))
        {
            put("driverImgId", 0);
        }
        else
        {
            put("driverImgId", driverImgId);
        }
        // The value stored under the key idCardImgId comes from the driverIdcardId argument.
        if (TextUtils.isEmpty(driverIdcardId))
        {
            put("idCardImgId", 0);
        }
        else
        {
            put("idCardImgId", driverIdcardId);

        }
        if (TextUtils.isEmpty(headImgId))
        {
            put("headImgId", 0);
        }
        else
        {

            put("headImgId", headImgId);
        }
        if (TextUtils.isEmpty(driverIdcardReId))
        {
            put("driverIdcardReId", 0);
        }
        else
        {
            put("driverIdcardReId", driverIdcardReId);

        }
    }

    @Override
    public void setOptionalParams()
    {
    }

}
