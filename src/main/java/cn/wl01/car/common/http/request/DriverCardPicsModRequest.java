/*
 * Builds the request that updates a vehicle's licence photos via "vhcService.updateDriverLic". It
 * reads four image ids from a DriveCardPics and sends 0 for each one that StringUtils.isEmpty
 * reports as empty.
 */
package cn.wl01.car.common.http.request;

import cn.wl01.car.common.util.StringUtils;
import cn.wl01.car.entity.DriveCardPics;

/**
 * 行驶证照片更新请求
 */
public class DriverCardPicsModRequest extends Request
{

    @Override
    public String getMethodIdentifier()
    {
        return "vhcService.updateDriverLic";
    }

    /**
     * With no explicit super(), the implicit Request constructor still runs first, so
     * methodIdentifier is already the first map entry before driverId and vhcId are added. pics
     * must be non-null, because its getters are called unconditionally.
     */
    public DriverCardPicsModRequest(String vhcId, String driverId, DriveCardPics pics)
    {
        put("driverId", driverId);
        put("vhcId", vhcId);
        if (StringUtils.isEmpty(pics.getDriverLicenceId()))
        {
            put("driverLicenceId", 0);

        }
        else
        {
            put("driverLicenceId", pics.getDriverLicenceId());
        }
            
        if (StringUtils.isEmpty(pics.getDriverHeaderId()))
        {
            put("driverHeaderId", 0);
        }
        else
        {
            put("driverHeaderId", pics.getDriverHeaderId());
        }
            
        if (StringUtils.isEmpty(pics.getDriverIdcardId()))
        {
            put("driverIdcardId", 0);
        }
        else
        {
            put("driverIdcardId", pics.getDriverIdcardId());
        }
            
        if (StringUtils.isEmpty(pics.getDriverIdcardReId()))
        {
            put("driverIdcardReId", 0);
        }
        else
        {
            put("driverIdcardReId", pics.getDriverIdcardReId());            
        }
            
    }

    @Override
    public void setOptionalParams()
    {
    }

}
