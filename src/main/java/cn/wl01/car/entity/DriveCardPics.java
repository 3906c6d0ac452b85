/*
 * Holds four string ids, driverIdcardId, driverIdcardReId, driverHeaderId and driverLicenceId,
 * each with a plain getter and setter.
 */
package cn.wl01.car.entity;

public class DriveCardPics {


	private String driverIdcardId;

	private String driverIdcardReId;

	private String driverHeaderId;

	private String driverLicenceId;

	/**
	 * The setter parameters drop the driver prefix (licenceId, headerId, idcardId, idcardReId),
	 * but each setter still writes its driver-prefixed field.
	 */
	public String getDriverLicenceId() {
		return driverLicenceId;
	}

	public void setDriverLicenceId(String licenceId) {
		this.driverLicenceId = licenceId;
	}

	public String getDriverHeaderId() {
		return driverHeaderId;
	}

	public void setDriverHeaderId(String headerId) {
		this.driverHeaderId = headerId;
	}

	public String getDriverIdcardId() {
		return driverIdcardId;
	}

	public void setDriverIdcardId(String idcardId) {
		this.driverIdcardId = idcardId;
	}

	public String getDriverIdcardReId() {
		return driverIdcardReId;
	}

	public void setDriverIdcardReId(String idcardReId) {
		this.driverIdcardReId = idcardReId;
	}

}
