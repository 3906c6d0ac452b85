package com.brimerio.ghy.vhc.entity;

/**
 * 收入汇总：金额及单数
 */
public class VhcIncome {
	/**
	 * Amounts are doubles; the *_amt fields are order counts held as longs.
	 */
	private double allpaid;
	private double paid;
	private double unpaid;
	private long paid_amt;
	private long unPaid_amt;

	public double getAllpaid() {
		return allpaid;
	}

	public double getPaid() {
		return paid;
	}

	public double getUnpaid() {
		return unpaid;
	}

	public long getPaid_amt() {
		return paid_amt;
	}

	public long getUnPaid_amt() {
		return unPaid_amt;
	}
}
