/*
 * Plain holder for one transport payment record. It stores the order id and number, the route
 * cities, the paid and unpaid parts of the advance and the balance, the overall paid, unpaid and
 * amount, the shipper name, the deal time, a card number, three card info strings and an int card
 * type. All money values are strings, so nothing here adds the pre and aft parts or checks them
 * against amount.
 */
package com.brimerio.ghy.vhc.entity;

public class TransportItemInfo {
	
	private String ord_id;//订单ID
	private String ord_no;//订单号
	private String from_city;//发货城市
	private String to_city;//收货城市
	/**
	 * Each paid field has an unpaid twin, and the class keeps them independent: it never derives
	 * one from the other or from amount.
	 */
	private String pre_paid;//预支的
	private String pre_unpaid;
	private String aft_paid;//尾款
	private String aft_unpaid;
	private String paid;
	private String unpaid;
	private String amount;//总额
	private String shipper_name;
	private String deal_time;
	private String card_no;

	/**
	 * Three separate card strings: card_info on its own, plus one beside the pre fields and one
	 * beside the aft fields. None is filled from another.
	 */
	private String card_info;
	private String pre_card_info;
	private String aft_card_info;

	public String getOrd_id() {
		return ord_id;
	}

	public void setOrd_id(String ord_id) {
		this.ord_id = ord_id;
	}

	public String getOrd_no() {
		return ord_no;
	}

	public void setOrd_no(String ord_no) {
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

	public String getPre_paid() {
		return pre_paid;
	}

	public void setPre_paid(String pre_paid) {
		this.pre_paid = pre_paid;
	}

	public String getPre_unpaid() {
		return pre_unpaid;
	}

	public void setPre_unpaid(String pre_unpaid) {
		this.pre_unpaid = pre_unpaid;
	}

	public String getAft_paid() {
		return aft_paid;
	}

	public void setAft_paid(String aft_paid) {
		this.aft_paid = aft_paid;
	}

	public String getAft_unpaid() {
		return aft_unpaid;
	}

	public void setAft_unpaid(String aft_unpaid) {
		this.aft_unpaid = aft_unpaid;
	}

	public String getPaid() {
		return paid;
	}

	public void setPaid(String paid) {
		this.paid = paid;
	}

	public String getUnpaid() {
		return unpaid;
	}

	public void setUnpaid(String unpaid) {
		this.unpaid = unpaid;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getShipper_name() {
		return shipper_name;
	}

	public void setShipper_name(String shipper_name) {
		this.shipper_name = shipper_name;
	}

	public String getDeal_time() {
		return deal_time;
	}

	public void setDeal_time(String deal_time) {
		this.deal_time = deal_time;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getCard_info() {
		return card_info;
	}

	public void setCard_info(String card_info) {
		this.card_info = card_info;
	}

	public String getPre_card_info() {
		return pre_card_info;
	}

	public void setPre_card_info(String pre_card_info) {
		this.pre_card_info = pre_card_info;
	}

	public String getAft_card_info() {
		return aft_card_info;
	}

	public void setAft_card_info(String aft_card_info) {
		this.aft_card_info = aft_card_info;
	}



	/**
	 * The only int field here, so it reads 0 when never set, whereas the string fields read null.
	 */
	private int oilCardType;

	public int getOilCardType() {
		return oilCardType;
	}

	public void setOilCardType(int oilCardType) {
		this.oilCardType = oilCardType;
	}
}
