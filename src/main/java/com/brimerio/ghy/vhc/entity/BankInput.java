/*
 * Serializable bank account form data, filled through a seven-argument constructor and plain
 * accessors. The two certificate codes start null and get values only through their setters.
 * status starts false and is changed only by setStatus.
 */
package com.brimerio.ghy.vhc.entity;

import java.io.Serializable;

public class BankInput implements Serializable {

	private String branch;
	private String bank_no;
	private String bank_man;
	private String province;
	private String city;
	private int subBankId;
	private String name;
	private String legalcert_code;
	private String entcert_code;
	private boolean status=false;
	/**
	 * Argument order differs from field order: name comes first, and branch sits just before
	 * subBankId.
	 */
	public BankInput(String name, String bank_no, String bank_man,String province, String city,String branch,int subBankId) {
		super();
		this.name = name;
		this.bank_no = bank_no;
		this.bank_man = bank_man;
		this.province = province;
		this.city = city;
		this.branch = branch;
		this.subBankId = subBankId;
		this.legalcert_code = legalcert_code;
		this.entcert_code = entcert_code;

	}
	public String getLegalcert_code() {
		return legalcert_code;
	}
	public void setLegalcert_code(String legalcert_code) {
		this.legalcert_code = legalcert_code;
	}
	public String getEntcert_code() {
		return entcert_code;
	}
	public void setEntcert_code(String entcert_code) {
		this.entcert_code = entcert_code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Accessor names are camel case while the fields keep underscores, so getBankNo returns
	 * bank_no.
	 */
	public String getBankNo() {
		return bank_no;
	}
	public void setBankNo(String bank_no) {
		this.bank_no = bank_no;
	}
	public String getBankMan() {
		return bank_man;
	}
	public void setBankMan(String bank_man) {
		this.bank_man = bank_man;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getBranch() {
		return branch;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	public int getSubBankId() {
		return subBankId;
	}
	public void setSubBankId(int subBankId) {
		this.subBankId = subBankId;
	}
	public boolean getStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	
	
	
}
