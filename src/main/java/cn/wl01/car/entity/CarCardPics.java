/*
 * Holds six string ids, one per card picture: vhcLicenceId, roadLicenceId, insuranceId, mancarId,
 * vhcPurchaseTaxId and sweepId, each read and written through a plain getter and setter.
 */
package cn.wl01.car.entity;

public class CarCardPics {



	/**
	 * All six start null and the setters accept any string, so an unset picture reads back as null
	 * rather than as an empty id.
	 */
	private String vhcLicenceId;

	private String roadLicenceId;

	private String insuranceId;

	private String mancarId;

	private String vhcPurchaseTaxId;

	private String sweepId;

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

	public String getSweepId() {
		return sweepId;
	}

	public void setSweepId(String sweepId) {
		this.sweepId = sweepId;
	}

}
