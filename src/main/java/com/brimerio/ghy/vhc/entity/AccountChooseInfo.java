package com.brimerio.ghy.vhc.entity;

/**
 * 可选收款账户
 */
public class AccountChooseInfo {
	/**
	 * There are no setters; these fields stay null unless written directly.
	 */
	private String ebank_id;
	private String card_no;
	private String card_user;
	private String bank;

	public String getEbank_id() {
		return ebank_id;
	}

	public String getCard_no() {
		return card_no;
	}

	public String getCard_user() {
		return card_user;
	}

	public String getBank() {
		return bank;
	}
}
