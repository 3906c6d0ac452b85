package com.brimerio.ghy.vhc.module.oil.entity;

/**
 * 油卡交易记录
 */
public class OiCardDealInfo {
	/**
	 * All values, including charge and trade_time, are kept as strings, so parse them before doing
	 * arithmetic or comparing them.
	 */
	private String no;
	private String trade_time;
	private String charge;
	private String trader;
	private String type;
	private String status_name;

	public String getNo() {
		return no;
	}

	public String getTrade_time() {
		return trade_time;
	}

	public String getCharge() {
		return charge;
	}

	public String getTrader() {
		return trader;
	}

	public String getType() {
		return type;
	}

	public String getStatus_name() {
		return status_name;
	}
}
