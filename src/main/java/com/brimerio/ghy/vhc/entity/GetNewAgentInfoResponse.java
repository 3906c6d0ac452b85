package com.brimerio.ghy.vhc.entity;

import java.util.List;

/**
 * 车网代详情，rights 为授权项(code 1 接单，5 线上收款，6 线下收款；flag 1 为已授权)
 */
public class GetNewAgentInfoResponse {
	private String id;
	private String name;
	private int accredit_users;
	private String address;
	private String remark;
	private List<Contact> contact;
	/**
	 * rights can be null, and getRights returns it as is.
	 */
	private List<Rights> rights;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getAccredit_users() {
		return accredit_users;
	}

	public String getAddress() {
		return address;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * 所有联系人，每人一行："姓名,电话"
	 */
	public String getAllContact() {
		// Two contacts give "A,1\nB,2" with no trailing newline; a null or empty list gives "".
		StringBuilder b = new StringBuilder();
		if (contact != null) {
			for (Contact c : contact) {
				if (b.length() > 0) {
					b.append("\n");
				}
				// A missing name or phone prints as "null".
				b.append(c.getName() + "," + c.getPhone());
			}
		}
		return b.toString();
	}

	public List<Rights> getRights() {
		return rights;
	}

	public static class Contact {
		private String name;
		private String phone;

		public String getName() {
			return name;
		}

		public String getPhone() {
			return phone;
		}
	}

	public static class Rights {
		private int code;
		private int flag;

		public int getCode() {
			return code;
		}

		public int getFlag() {
			return flag;
		}
	}
}
