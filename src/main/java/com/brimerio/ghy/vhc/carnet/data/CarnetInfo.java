package com.brimerio.ghy.vhc.carnet.data;

/**
 * 我的车网代，accredit 为 1 表示已授权，rule_name 为逗号拼接的权限
 */
public class CarnetInfo {
	private long id;
	private String name;
	/**
	 * accredit is an int flag, not a boolean; only 1 counts as granted.
	 */
	private int accredit;
	private int accredit_lines;
	private String rule_name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getAccredit() {
		return accredit;
	}

	public int getAccredit_lines() {
		return accredit_lines;
	}

	public String getRule_name() {
		return rule_name;
	}
}
