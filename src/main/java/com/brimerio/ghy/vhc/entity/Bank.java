package com.brimerio.ghy.vhc.entity;

/**
 * 银行
 */
public class Bank {
	/**
	 * id is 0 and name null until the fields are filled.
	 */
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
