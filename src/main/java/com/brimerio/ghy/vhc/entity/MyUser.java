/*
 * Pairs a UserInfo with a CarDriver and two boolean flags. The two setcDriver overloads copy the
 * same five driver fields between these objects in opposite directions, so userInfo must be set
 * before either overload is called.
 */
package com.brimerio.ghy.vhc.entity;

public class MyUser {
	/**
	 * Both flags start as true until they are set.
	 */
	private boolean isFirstLogin = true;
	private boolean voice = true;
	private UserInfo userInfo;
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

	// 同步司机信息到 userInfo
	public void setcDriver(CarDriver cDriver) {
		// The field is assigned before userInfo is touched, so a null userInfo or a null argument
		// throws NullPointerException only after cDriver has already been replaced.
		this.cDriver = cDriver;
		userInfo.setDriver_id(cDriver.getDriverId());
		userInfo.setDrive_mobile(cDriver.getMobile());
		userInfo.setDriver_status(cDriver.getDriverStatus());
		userInfo.setGuid(cDriver.getGuid());
		userInfo.setDriver_name(cDriver.getDriverName());
	}

	// 由 userInfo 重建司机信息
	public void setcDriver() {
		// Discards any existing CarDriver and builds a new one from userInfo. Because both
		// overloads copy the same five fields, a round trip keeps them unchanged.
		this.cDriver = new CarDriver();
		cDriver.setDriverId(userInfo.getDriver_id());
		cDriver.setMobile(userInfo.getDrive_mobile());
		cDriver.setDriverStatus(userInfo.getDriver_status());
		cDriver.setGuid(userInfo.getGuid());
		cDriver.setDriverName(userInfo.getDriver_name());
	}
}
