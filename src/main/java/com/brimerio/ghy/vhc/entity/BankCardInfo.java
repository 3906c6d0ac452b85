/*
 * Holds a bank card: an id, a Banks entry, a Branch, card number, card holder, Provinces and Citys
 * entries, a branch site, two certificate codes and a pendingDraw string. Each of the four static
 * nested classes pairs an id with a name. Several outer accessors use names that differ from the
 * fields they touch; for example, getBranch returns rxtbank and getBankCardNo returns cardNo.
 */
package com.brimerio.ghy.vhc.entity;

import android.text.TextUtils;

public class BankCardInfo {

	/**
	 * id and the card number, user and site strings start as "" rather than null. The nested
	 * objects, certificate codes and pendingDraw start null.
	 */
	String id = "";

	private Banks bank;

	private Branch rxtbank;

	private String cardNo = "";
	private String cardUser = "";
	private Provinces cardProvince;
	private Citys cardCity;
	private String cardSite = "";

	private String legalcertCode;

	private String entcertCode;

	/**
	 * These are static nested classes, so each can be created without an outer BankCardInfo
	 * instance.
	 */
	public static class Banks {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	public static class Branch {
		/**
		 * Branch keeps an int id, while Banks, Provinces and Citys keep string ids.
		 */
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	public static class Provinces {
		private String id;
		/**
		 * getName and setName read and write short_name, and the same holds in Citys.
		 */
		private String short_name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return short_name;
		}

		public void setName(String name) {
			this.short_name = name;
		}
	}

	public static class Citys {
		private String id;
		private String short_name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return short_name;
		}

		public void setName(String name) {
			this.short_name = name;
		}
	}

	private String pendingDraw;

	public String getPendingDraw() {
		return pendingDraw;
	}

	public void setPendingDraw(String pendingDraw) {
		this.pendingDraw = pendingDraw;
	}

	public String getLegalcertCode() {
		return legalcertCode;
	}

	public void setLegalcertCode(String legalcertCode) {
		this.legalcertCode = legalcertCode;
	}

	public String getEntcertCode() {
		return entcertCode;
	}

	public void setEntcertCode(String entcertCode) {
		this.entcertCode = entcertCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Banks getBank() {
		return bank;
	}

	public void setBank(Banks Bank) {
		this.bank = Bank;
	}

	public Branch getBranch() {
		return rxtbank;
	}

	public void setBranch(Branch branch) {
		this.rxtbank = branch;
	}

	public String getBankCardNo() {
		return cardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		this.cardNo = bankCardNo;
	}

	public String getBankMan() {
		return cardUser;
	}

	public void setBankMan(String bank_man) {
		this.cardUser = bank_man;
	}

	public Provinces getProvince() {
		return cardProvince;
	}

	public void setProvince(Provinces province) {
		this.cardProvince = province;
	}

	public Citys getCity() {
		return cardCity;
	}

	public void setCity(Citys city) {
		this.cardCity = city;
	}

	public String getBranchSite() {
		return cardSite;
	}

	public void setBranchSite(String cardSite) {
		// Null or empty input is stored as "", so getBranchSite returns "" for either rather than
		// null.
		this.cardSite = TextUtils.isEmpty(cardSite) ? "" : cardSite;
	}

}
