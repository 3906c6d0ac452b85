package com.brimerio.ghy.vhc.entity;

/**
 * 车网代搜索结果，isAuth 为 1 表示已添加
 */
public class SearchAgentResponse {
	private String id;
	private String name;
	private int accredits;
	private String contact;
	private String address;
	/**
	 * isAuth defaults to 0, meaning the agent has not been added.
	 */
	private int isAuth;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getAccredits() {
		return accredits;
	}

	public String getContact() {
		return contact;
	}

	public String getAddress() {
		return address;
	}

	public int getIsAuth() {
		return isAuth;
	}
}
