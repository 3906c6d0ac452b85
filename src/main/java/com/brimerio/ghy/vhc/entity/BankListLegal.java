package com.brimerio.ghy.vhc.entity;

/**
 * 法人信息
 */
public class BankListLegal {
	/**
	 * Nothing in this class assigns legal_name.
	 */
	private String legal_name;

	public String getLegal_name() {
		return legal_name;
	}
}
