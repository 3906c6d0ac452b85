package com.brimerio.ghy.vhc.entity;

/**
 * 收款账户异常的运单数
 */
public class BankOrderUnusual {
	/**
	 * num is 0 when the count is never set.
	 */
	private int num;

	public int getNum() {
		return num;
	}
}
