/*
 * Holds image ids for a driver's documents: the licence, a head photo, both sides of the ID card
 * and a qualification certificate. Each is a string, null until set, and the class checks none of
 * them.
 */
package com.brimerio.ghy.vhc.entity;

public class DriveCardPics {
	/**
	 * Only the id string is kept here, never the image data.
	 */
	private String driverLicenceId;//8.	驾驶证图片ID
	private String driverHeaderId;//9.	驾驶员正面头像图片ID
	private String driverIdcardId;//10.	身份证正面图片ID
	private String driverIdcardReId;//11.	身份证反面图片ID
	private String qualificationCertId;
	
	
	public String getDriverLicenceId() {
		return driverLicenceId;
	}
	public void setDriverLicenceId(String driverLicenceId) {
		this.driverLicenceId = driverLicenceId;
	}
	public String getDriverHeaderId() {
		return driverHeaderId;
	}
	public void setDriverHeaderId(String driverHeaderId) {
		this.driverHeaderId = driverHeaderId;
	}
	public String getDriverIdcardId() {
		return driverIdcardId;
	}
	public void setDriverIdcardId(String driverIdcardId) {
		this.driverIdcardId = driverIdcardId;
	}
	public String getDriverIdcardReId() {
		return driverIdcardReId;
	}
	public void setDriverIdcardReId(String driverIdcardReId) {
		this.driverIdcardReId = driverIdcardReId;
	}
	public String getQualificationCertId() {
		return qualificationCertId;
	}
	public void setQualificationCertId(String qualificationCertId) {
		this.qualificationCertId = qualificationCertId;
	}

	
	

}
