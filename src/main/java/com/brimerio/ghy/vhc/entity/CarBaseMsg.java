/*
 * Holds a vehicle's basic specs as strings: the type and board ids, board width, box height and
 * load limits. Every value, including the measurements, is text. Callers must parse numbers
 * themselves, and an unset field is null rather than 0.
 */
package com.brimerio.ghy.vhc.entity;

public class CarBaseMsg {
	private String carTypeId;
	private String carBoardTypeId;
	private String carBoardLenthId;
	private String carBoardWidth;
	private String carBoxHeight;
	/**
	 * The load limits carry no unit and no range check in this class.
	 */
	private String maxLoadWeight;
	private String maxLoadVolume;



	public String getCarTypeId() {
		return carTypeId;
	}
	public void setCarTypeId(String carTypeId) {
		this.carTypeId = carTypeId;
	}
	public String getCarBoardTypeId() {
		return carBoardTypeId;
	}
	public void setCarBoardTypeId(String carBoardTypeId) {
		this.carBoardTypeId = carBoardTypeId;
	}
	public String getCarBoardLenthId() {
		return carBoardLenthId;
	}
	public void setCarBoardLenthId(String carBoardLenthId) {
		this.carBoardLenthId = carBoardLenthId;
	}
	public String getCarBoardWidth() {
		return carBoardWidth;
	}
	public void setCarBoardWidth(String carBoardWidth) {
		this.carBoardWidth = carBoardWidth;
	}
	public String getCarBoxHeight() {
		return carBoxHeight;
	}
	public void setCarBoxHeight(String carBoxHeight) {
		this.carBoxHeight = carBoxHeight;
	}
	public String getMaxLoadWeight() {
		return maxLoadWeight;
	}
	public void setMaxLoadWeight(String maxLoadWeight) {
		this.maxLoadWeight = maxLoadWeight;
	}
	public String getMaxLoadVolume() {
		return maxLoadVolume;
	}
	public void setMaxLoadVolume(String maxLoadVolume) {
		this.maxLoadVolume = maxLoadVolume;
	}
	


	
}
