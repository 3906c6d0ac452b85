/*
 * Sends a driver's updated licence, identity and certificate image ids for a vehicle to
 * "vhcService.updateDriverLic", reading those ids from a DriveCardPics.
 */
package com.brimerio.ghy.vhc.common.http.request;

import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.entity.DriveCardPics;

public class DriverCardPicsModRequest extends Request {

    /**
     * driveCardPics must not be null, because each of its getters is called directly on it.
     */
    public DriverCardPicsModRequest(String vhcId, String driverId, DriveCardPics driveCardPics){

        put("driverId", driverId);
        put("vhcId", vhcId);
        // For each of the five ids, a value that StringUtils.isEmpty reports as empty is replaced
        // by the integer 0, so all five keys are always put.
        if(StringUtils.isEmpty(driveCardPics.getDriverLicenceId()))
            put("driverLicenceId", 0);
        else
            put("driverLicenceId", driveCardPics.getDriverLicenceId());

        if(StringUtils.isEmpty(driveCardPics.getDriverHeaderId()))
            put("driverHeaderId", 0);
        else
            put("driverHeaderId", driveCardPics.getDriverHeaderId());

        if(StringUtils.isEmpty(driveCardPics.getDriverIdcardId()))
            put("driverIdcardId", 0);
        else
            put("driverIdcardId", driveCardPics.getDriverIdcardId());

        if(StringUtils.isEmpty(driveCardPics.getDriverIdcardReId()))
            put("driverIdcardReId", 0);
        else
            put("driverIdcardReId", driveCardPics.getDriverIdcardReId());

        // The qualification certificate id is put under the key driverCertId, not under a name
        // that matches its getter.
        if(StringUtils.isEmpty(driveCardPics.getQualificationCertId()))
            put("driverCertId", 0);
        else
            put("driverCertId", driveCardPics.getQualificationCertId());
    }

    @Override
    public String getMethodIdentifier() {
        return "vhcService.updateDriverLic";
    }

    @Override
    public void setOptionalParams() {
    }
}
