/*
 * Plain holder for a vehicle account's two strings, card_info and ebank_info, with getters and
 * setters only.
 */
package com.brimerio.ghy.vhc.entity;

public class VhcAccountInfo {
	/** 石化卡 */
	private String card_info;
	/** 易宝账号 */
	private String ebank_info;

	public String getEbank_info() {
		return ebank_info;
	}

	public void setEbank_info(String ebank_info) {
		this.ebank_info = ebank_info;
	}

	public String getCard_info() {
		return card_info;
	}

	public void setCard_info(String card_info) {
		this.card_info = card_info;
	}

}
