/*
 * Pairs a user's info with a driver object and keeps the driver fields of both in step, copying
 * one way or the other depending on which setcDriver overload is called. It also holds two flags
 * that start as true.
 */
package cn.wl01.car.entity;

/**
 * @Description: 用户
 */

public class MyUser {

    private boolean isFirstLogin = true;
    private boolean voice = true;

    private UserInfo userInfo;//用户信息
    private CarDriver cDriver;

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public boolean isVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public CarDriver getcDriver() {
        return cDriver;
    }

    /**
     * Stores the driver, then copies its id, mobile, status, guid and name into userInfo.
     * setUserInfo must already have been called with a non-null value, or this throws
     * NullPointerException.
     */
    public void setcDriver(CarDriver cDriver) {
        this.cDriver = cDriver;
        this.userInfo.setDriver_id(cDriver.getDriverId());
        this.userInfo.setDrive_mobile(cDriver.getMobile());
        this.userInfo.setDriver_status(cDriver.getDriverStatus());
        this.userInfo.setGuid(cDriver.getGuid());
        this.userInfo.setDriver_name(cDriver.getDriverName());
    }

    /**
     * Copies in the reverse direction: builds a fresh driver from userInfo's driver fields and
     * replaces any previous driver. userInfo must be non-null.
     */
    public void setcDriver() {
        this.cDriver = new CarDriver();
        this.cDriver.setDriverId(this.userInfo.getDriver_id());
        this.cDriver.setMobile(this.userInfo.getDrive_mobile());
        this.cDriver.setDriverStatus(this.userInfo.getDriver_status());
        this.cDriver.setGuid(this.userInfo.getGuid());
        this.cDriver.setDriverName(this.userInfo.getDriver_name());
    }
}
