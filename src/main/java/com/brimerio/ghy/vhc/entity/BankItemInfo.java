package com.brimerio.ghy.vhc.entity;

import java.io.Serializable;

/**
 * 收款银行卡，flag 为 1 表示默认卡
 */
public class BankItemInfo implements Serializable {
	private String ebank_id;
	private String card_no;
	private String card_user;
	private String bank;
	private int bank_id;
	/**
	 * flag is the only field with a setter; every other field is fixed after construction.
	 */
	private int flag;
	private String province;
	private String city;
	private String card_site;
	private int status;
	private String bank_icon;

	/**
	 * The empty constructor leaves every field null or 0.
	 */
	public BankItemInfo() {
	}

	/**
	 * status and bank_icon are not set by this constructor and stay 0 and null.
	 */
	public BankItemInfo(String ebank_id, String card_no, String card_user, String bank, int bank_id, int flag,
			String province, String city, String card_site) {
		this.ebank_id = ebank_id;
		this.card_no = card_no;
		this.card_user = card_user;
		this.bank = bank;
		this.bank_id = bank_id;
		this.flag = flag;
		this.province = province;
		this.city = city;
		this.card_site = card_site;
	}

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

	public int getBank_id() {
		return bank_id;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCard_site() {
		return card_site;
	}

	public int getStatus() {
		return status;
	}

	public String getBank_icon() {
		return bank_icon;
	}
}
