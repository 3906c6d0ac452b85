/*
 * Plain holder for a user profile with driver, vehicle and level data: names, mobile numbers,
 * status codes, level, vehicle type and board size ids, maximum volume and weight, user and
 * vehicle ids, and a quote flag. It only stores what the setters give it; no field is computed or
 * checked.
 */
package com.brimerio.ghy.vhc.entity;

public class UserInfo {
	
	/**
	 * mt_name, driver_name and name are three separate strings; no getter falls back from one to
	 * another.
	 */
	private String mt_name;
	private String driver_name;
	private String name;
	/**
	 * The five *Id ints are codes whose meaning is set outside this class; each reads 0 when
	 * unset.
	 */
	private int carTypeId;
	private int boardTypeId;
	private int boardWidthId;
	private int boardLengthId;
	private int carBoxHeightId;
	private String mobile;
	private int status;
	/**
	 * driver_id is a string while userId and vhcId are ints, so comparing them needs a conversion.
	 */
	private String driver_id;
	private int driver_status;
	/**
	 * These three strings start empty rather than null, so their getters return a non-null value
	 * until a setter passes null; the other strings start null.
	 */
	private String drive_mobile=""; 
	private String guid="";
	private String level_name ="";
	private int level;
	/**
	 * Capacity limits held as doubles, reading 0.0 when unset.
	 */
	private double maxVolume;
	private double maxWeight;
	private int userId;
	private int vhcId;
	/**
	 * Stored as an int and returned unchanged; the class gives its values no meaning.
	 */
	private int quote_able;
	
	public String getMt_name() {
		return mt_name;
	}
	public void setMt_name(String mt_name) {
		this.mt_name = mt_name;
	}
	public int getQuote_able() {
		return quote_able;
	}
	public void setQuote_able(int quote_able) {
		this.quote_able = quote_able;
	}
	public String getDriver_name() {
		return driver_name;
	}
	public void setDriver_name(String driver_name) {
		this.driver_name = driver_name;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getVhcId() {
		return vhcId;
	}
	public void setVhcId(int vhcId) {
		this.vhcId = vhcId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getCarTypeId() {
		return carTypeId;
	}
	public void setCarTypeId(int carTypeId) {
		this.carTypeId = carTypeId;
	}
	public int getBoardTypeId() {
		return boardTypeId;
	}
	public void setBoardTypeId(int boardTypeId) {
		this.boardTypeId = boardTypeId;
	}
	public int getBoardWidthId() {
		return boardWidthId;
	}
	public void setBoardWidthId(int boardWidthId) {
		this.boardWidthId = boardWidthId;
	}
	public int getBoardLengthId() {
		return boardLengthId;
	}
	public void setBoardLengthId(int boardLengthId) {
		this.boardLengthId = boardLengthId;
	}
	public int getCarBoxHeightId() {
		return carBoxHeightId;
	}
	public void setCarBoxHeightId(int carBoxHeightId) {
		this.carBoxHeightId = carBoxHeightId;
	}
	
	public double getMaxVolume() {
		return maxVolume;
	}
	public void setMaxVolume(double maxVolume) {
		this.maxVolume = maxVolume;
	}
	public double getMaxWeight() {
		return maxWeight;
	}
	public void setMaxWeight(double maxWeight) {
		this.maxWeight = maxWeight;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getDriver_id() {
		return driver_id;
	}
	public void setDriver_id(String driver_id) {
		this.driver_id = driver_id;
	}
	public int getDriver_status() {
		return driver_status;
	}
	public void setDriver_status(int driver_status) {
		this.driver_status = driver_status;
	}
	public String getDrive_mobile() {
		return drive_mobile;
	}
	public void setDrive_mobile(String drive_mobile) {
		this.drive_mobile = drive_mobile;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getLevel_name() {
		return level_name;
	}
	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}
	
	
	
	
	
	
	
}
