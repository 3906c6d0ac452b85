package com.brimerio.ghy.vhc.entity;

/**
 * 收款账户异常的运单，check 为界面上的勾选状态
 */
public class BankOrder {
	private int id;
	/**
	 * check is the only writable field and holds the tick state, not order data.
	 */
	private boolean check;
	private String from_city;
	private String to_city;
	private String goostype;
	private String trade_time;
	/**
	 * paid is a double, so summing many orders can pick up rounding error.
	 */
	private double paid;
	private String no;
	private int ord_mode;

	public int getId() {
		return id;
	}

	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getFrom_city() {
		return from_city;
	}

	public String getTo_city() {
		return to_city;
	}

	public String getGoostype() {
		return goostype;
	}

	public String getTrade_time() {
		return trade_time;
	}

	public double getPaid() {
		return paid;
	}

	public String getNo() {
		return no;
	}

	public int getOrd_mode() {
		return ord_mode;
	}
}
