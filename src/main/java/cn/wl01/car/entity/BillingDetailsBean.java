/*
 * Holds one billing record: agent and shipper names, a deal time, an order id and number, from and
 * to cities, paid, unpaid and total amounts, and a PayDetail holding the payment entries.
 * PayDetail groups PayDetailInfo entries into four lists, bak, agt, pre and aft, each with its own
 * total, plus an all_sum. PayDetailBean is a separate flat record of one payment against an order.
 * All these classes only store values and compute nothing, so any totals they carry are whatever
 * was set.
 */
package cn.wl01.car.entity;

import java.util.List;

public class BillingDetailsBean {

	private String agent_name;
	private String deal_time;
	/**
	 * ord_id and ord_no are separate longs, and nothing here ties one to the other.
	 */
	private long ord_id;
	private long ord_no;
	private String from_city;
	private String to_city;
	/**
	 * paid, unpaid and amount are independent doubles. Nothing here checks that paid plus unpaid
	 * equals amount, so any such relation rests on whoever sets them.
	 */
	private double paid;
	private double unpaid;
	private double amount;

	private String shipper_name;
	private PayDetail detail;

	public String getAgent_name() {
		return agent_name;
	}

	public void setAgent_name(String agent_name) {
		this.agent_name = agent_name;
	}

	public String getDeal_time() {
		return deal_time;
	}

	public void setDeal_time(String deal_time) {
		this.deal_time = deal_time;
	}

	public long getOrd_id() {
		return ord_id;
	}

	public void setOrd_id(long ord_id) {
		this.ord_id = ord_id;
	}

	public long getOrd_no() {
		return ord_no;
	}

	public void setOrd_no(long ord_no) {
		this.ord_no = ord_no;
	}

	public String getFrom_city() {
		return from_city;
	}

	public void setFrom_city(String from_city) {
		this.from_city = from_city;
	}

	public String getTo_city() {
		return to_city;
	}

	public void setTo_city(String to_city) {
		this.to_city = to_city;
	}

	public double getPaid() {
		return paid;
	}

	public void setPaid(double paid) {
		this.paid = paid;
	}

	public double getUnpaid() {
		return unpaid;
	}

	public void setUnpaid(double unpaid) {
		this.unpaid = unpaid;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getShipper_name() {
		return shipper_name;
	}

	public void setShipper_name(String shipper_name) {
		this.shipper_name = shipper_name;
	}

	public PayDetail getDetail() {
		return detail;
	}

	public void setDetail(PayDetail detail) {
		this.detail = detail;
	}

	/**
	 * This is a non-static inner class, so Java code can only create it through an enclosing
	 * BillingDetailsBean instance, as in bean.new PayDetail().
	 */
	public class PayDetail {
		/**
		 * Each group total, such as agt_sum, sits beside its list but is set separately. Nothing
		 * sums the list amounts, so changing a list leaves its total as it was.
		 */
		private double agt_sum;
		private double bak_sum;
		/**
		 * Lists stay null until they are set. The getters return the stored list itself, so a
		 * caller that modifies it changes this object's contents.
		 */
		private List<PayDetailInfo> bak;
		private List<PayDetailInfo> agt;
		private List<PayDetailInfo> pre;
		private List<PayDetailInfo> aft;
		private double all_sum;
		private double pre_sum;
		private double aft_sum;

		public List<PayDetailInfo> getBak() {
			return bak;
		}

		public void setBak(List<PayDetailInfo> bak) {
			this.bak = bak;
		}

		public double getBak_sum() {
			return bak_sum;
		}

		public void setBak_sum(double bak_sum) {
			this.bak_sum = bak_sum;
		}

		public double getAgt_sum() {
			return agt_sum;
		}

		public void setAgt_sum(double agt_sum) {
			this.agt_sum = agt_sum;
		}

		public List<PayDetailInfo> getAgt() {
			return agt;
		}

		public void setAgt(List<PayDetailInfo> agt) {
			this.agt = agt;
		}

		public List<PayDetailInfo> getPre() {
			return pre;
		}

		public void setPre(List<PayDetailInfo> pre) {
			this.pre = pre;
		}

		public List<PayDetailInfo> getAft() {
			return aft;
		}

		public void setAft(List<PayDetailInfo> aft) {
			this.aft = aft;
		}

		public double getAll_sum() {
			return all_sum;
		}

		public void setAll_sum(double all_sum) {
			this.all_sum = all_sum;
		}

		public double getPre_sum() {
			return pre_sum;
		}

		public void setPre_sum(double pre_sum) {
			this.pre_sum = pre_sum;
		}

		public double getAft_sum() {
			return aft_sum;
		}

		public void setAft_sum(double aft_sum) {
			this.aft_sum = aft_sum;
		}

	}

	/**
	 * Holds one payment entry: bank and card info strings, an int pay_way with its display name,
	 * an interface name, an amount, an int status and a pay date string. It is also a non-static
	 * inner class, so it needs an enclosing BillingDetailsBean.
	 */
	public class PayDetailInfo {
		private String ebank_info;
		private String card_info;
		/**
		 * pay_way and pay_way_name are stored independently, so nothing keeps the name matching
		 * the code.
		 */
		private int pay_way;
		private String pay_way_name;
		private String pay_intef_name;
		private double amt;
		private int status;
		private String pay_date;

		public String getEbank_info() {
			return ebank_info;
		}

		public void setEbank_info(String ebank_info) {
			this.ebank_info = ebank_info;
		}

		public String getCard_info() {
			return card_info;
		}

		public void setCard_info(String card_info) {
			this.card_info = card_info;
		}

		public int getPay_way() {
			return pay_way;
		}

		public void setPay_way(int pay_way) {
			this.pay_way = pay_way;
		}

		public String getPay_way_name() {
			return pay_way_name;
		}

		public void setPay_way_name(String pay_way_name) {
			this.pay_way_name = pay_way_name;
		}

		public String getPay_intef_name() {
			return pay_intef_name;
		}

		public void setPay_intef_name(String pay_intef_name) {
			this.pay_intef_name = pay_intef_name;
		}

		public double getAmt() {
			return amt;
		}

		public void setAmt(double amt) {
			this.amt = amt;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getPay_date() {
			return pay_date;
		}

		public void setPay_date(String pay_date) {
			this.pay_date = pay_date;
		}

	}

	/**
	 * A flat payment record with its own id, the order's ord_id and ord_no, paid and unpaid
	 * doubles, and pay way fields. Like the others, it is a non-static inner class.
	 */
	public class PayDetailBean {
		private String pay_intef_name;
		private String pay_date;
		private long id;
		private long ord_id;
		private long ord_no;
		private double paid;
		private double unpaid;
		private int pay_way;
		private String pay_way_name;

		public String getPay_intef_name() {
			return pay_intef_name;
		}

		public void setPay_intef_name(String pay_intef_name) {
			this.pay_intef_name = pay_intef_name;
		}

		public String getPay_date() {
			return pay_date;
		}

		public void setPay_date(String pay_date) {
			this.pay_date = pay_date;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public long getOrd_id() {
			return ord_id;
		}

		public void setOrd_id(long ord_id) {
			this.ord_id = ord_id;
		}

		public long getOrd_no() {
			return ord_no;
		}

		public void setOrd_no(long ord_no) {
			this.ord_no = ord_no;
		}

		public double getPaid() {
			return paid;
		}

		public void setPaid(double paid) {
			this.paid = paid;
		}

		public double getUnpaid() {
			return unpaid;
		}

		public void setUnpaid(double unpaid) {
			this.unpaid = unpaid;
		}

		public int getPay_way() {
			return pay_way;
		}

		public void setPay_way(int pay_way) {
			this.pay_way = pay_way;
		}

		public String getPay_way_name() {
			return pay_way_name;
		}

		public void setPay_way_name(String pay_way_name) {
			this.pay_way_name = pay_way_name;
		}
	}
}
