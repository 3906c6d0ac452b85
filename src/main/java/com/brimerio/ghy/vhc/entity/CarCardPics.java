/*
 * Groups the image ids for one vehicle's documents, one string per picture. Nothing here uploads,
 * loads or validates them, and a picture not yet given is null.
 */
package com.brimerio.ghy.vhc.entity;

public class CarCardPics {
	private String vhcLicenceId;//3.	车辆行驶证图片ID
	private String roadLicenceId;//4.	车辆道路运输证图片ID
	private String insuranceId;//5.	车辆保险图片ID
	private String mancarId;//6.	交强险图片ID
	private String vhcPurchaseTaxId;//7.	车辆购置附加税图片ID
	/**
	 * sweepId is stored and returned like the other ids, with no check.
	 */
	private String sweepId;
	
	
	
	public String getSweepId() {
		return sweepId;
	}

	public void setSweepId(String sweepId) {
		this.sweepId = sweepId;
	}

	public String getVhcLicenceId() {
		return vhcLicenceId;
	}

	public void setVhcLicenceId(String vhcLicenceId) {
		this.vhcLicenceId = vhcLicenceId;
	}

	public String getRoadLicenceId() {
		return roadLicenceId;
	}

	public void setRoadLicenceId(String roadLicenceId) {
		this.roadLicenceId = roadLicenceId;
	}

	public String getInsuranceId() {
		return insuranceId;
	}

	public void setInsuranceId(String insuranceId) {
		this.insuranceId = insuranceId;
	}

	public String getMancarId() {
		return mancarId;
	}

	public void setMancarId(String mancarId) {
		this.mancarId = mancarId;
	}

	public String getVhcPurchaseTaxId() {
		return vhcPurchaseTaxId;
	}

	public void setVhcPurchaseTaxId(String vhcPurchaseTaxId) {
		this.vhcPurchaseTaxId = vhcPurchaseTaxId;
	}	


}
