package com.brimerio.ghy.vhc.carnet.data;

import java.util.List;

/**
 * 车网代详情，right 为授权项(code 1 接单，5 线上收款，6 线下收款；flag 1 为已授权)
 */
public class CarnetDetailInfo {
	private String name;
	private int accredit_users;
	private String remark;
	private String address;
	private List<Contact> contact;
	private List<Line> accreditLines;
	/**
	 * accredit is the only field with a setter, so it alone can change after the object is filled.
	 */
	private boolean accredit;
	/**
	 * orderRight and receiptRight are held apart from the right list; nothing here keeps the two
	 * in step.
	 */
	private boolean orderRight;
	private boolean receiptRight;
	private List<Right> right;

	public String getName() {
		return name;
	}

	public int getAccredit_users() {
		return accredit_users;
	}

	public String getRemark() {
		return remark;
	}

	public String getAddress() {
		return address;
	}

	public List<Contact> getContact() {
		return contact;
	}

	public List<Line> getAccreditLines() {
		return accreditLines;
	}

	public boolean isAccredit() {
		return accredit;
	}

	public void setAccredit(boolean accredit) {
		this.accredit = accredit;
	}

	public boolean isOrderRight() {
		return orderRight;
	}

	public boolean isReceiptRight() {
		return receiptRight;
	}

	public List<Right> getRight() {
		return right;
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

	/** 授权路线：起点-终点 */
	public static class Line {
		private String start;
		private String end;

		public String getStart() {
			return start;
		}

		public String getEnd() {
			return end;
		}
	}

	public static class Right {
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
