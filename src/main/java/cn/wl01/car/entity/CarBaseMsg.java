/*
 * Holds a car's base data as seven strings: type, board type and board length ids, board width,
 * box height, and maximum load weight and volume. Each has a plain getter and setter.
 */
package cn.wl01.car.entity;

public class CarBaseMsg {


	private String carTypeId;

	private String carBoardTypeId;

	/**
	 * Board length is kept as an id, while width and height are kept as direct values, all as
	 * strings, so no unit or number parsing happens here.
	 */
	private String carBoardLenthId;

	private String carBoardWidth;

	private String carBoxHeight;

	/**
	 * The load limits are strings too, so callers must parse them before doing any arithmetic and
	 * must handle null when they are unset.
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
