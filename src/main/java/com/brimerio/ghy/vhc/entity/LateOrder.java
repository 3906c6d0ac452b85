/*
 * Serializable order record that carries ids, permission ints, route cities, status and quote
 * codes with their names, agent details and load figures. All members are plain accessors except
 * getWeightDes, which builds display text from weight and volume. Nothing keeps a code in step
 * with its name field.
 */
package com.brimerio.ghy.vhc.entity;

import java.io.Serializable;

public class LateOrder implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -6039724504509416562L;
	/**
	 * id is a String here, while chg_id and agent_id are ints.
	 */
	private String id;
	private int orderOptRight;
	private int orderRight;

	private String vhc;
	private String amt;
	private String goostype;
	private String no;
	private String fromcity;
	private String tocity;
	/**
	 * status and status_name are set separately, and no setter derives one from the other.
	 * quote_status and quote_status_name work the same way.
	 */
	private int status;
	private String status_name;
	private String quote_vhc;
	private String quote_status_name;
	private int quote_status;
	private int ord_mode;
	
	private String trade_time;
	private String detail;
	private String disp_code;

	private int is_oms;
	private int chg_id;

	//货量信息
	private String mileage;
	/**
	 * weight and volume default to 0.0, and getWeightDes treats any value of 0 or below as absent.
	 */
	private double weight;
	private double volume;
	private String deli_time;
	/**
	 * agent, agent_name, agent_status and agent_id are independent fields with no cross-checks.
	 */
	private int agent;
	private String agent_name;
	private String agent_status;

	private int agent_id;

	public int getIs_oms() {
		return is_oms;
	}

	public void setIs_oms(int is_oms) {
		this.is_oms = is_oms;
	}

	public int getChg_id() {
		return chg_id;
	}

	public void setChg_id(int chg_id) {
		this.chg_id = chg_id;
	}

	public int getAgent_id() {
		return agent_id;
	}

	public void setAgent_id(int agent_id) {
		this.agent_id = agent_id;
	}

	public String getQuote_vhc() {
		return quote_vhc;
	}

	public void setQuote_vhc(String quote_vhc) {
		this.quote_vhc = quote_vhc;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDisp_code() {
		return disp_code;
	}

	public void setDisp_code(String disp_code) {
		this.disp_code = disp_code;
	}

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}

	public int getQuote_status() {
		return quote_status;
	}

	public void setQuote_status(int quote_status) {
		this.quote_status = quote_status;
	}

	public String getQuote_status_name() {
		return quote_status_name;
	}

	public void setQuote_status_name(String quote_status_name) {
		this.quote_status_name = quote_status_name;
	}

	public int getOrd_mode() {
		return ord_mode;
	}

	public void setOrd_mode(int ord_mode) {
		this.ord_mode = ord_mode;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getTrade_time() {
		return trade_time;
	}

	public void setTrade_time(String trade_time) {
		this.trade_time = trade_time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVhc() {
		return vhc;
	}

	public void setVhc(String vhc) {
		this.vhc = vhc;
	}

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public String getGoostype() {
		return goostype;
	}

	public void setGoostype(String goostype) {
		this.goostype = goostype;
	}

	public String getFromcity() {
		return fromcity;
	}

	public void setFromcity(String fromcity) {
		this.fromcity = fromcity;
	}

	public String getTocity() {
		return tocity;
	}

	public void setTocity(String tocity) {
		this.tocity = tocity;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public String getDeli_time() {
		return deli_time;
	}

	public void setDeli_time(String deli_time) {
		this.deli_time = deli_time;
	}

	public int getAgent() {
		return agent;
	}

	public void setAgent(int agent) {
		this.agent = agent;
	}

	public String getAgent_name() {
		return agent_name;
	}

	public void setAgent_name(String agent_name) {
		this.agent_name = agent_name;
	}

	public String getAgent_status() {
		return agent_status;
	}

	public void setAgent_status(String agent_status) {
		this.agent_status = agent_status;
	}

	/**
	 * Example: weight 2.5 and volume 10 give "2.5吨/10.0方". Weight 0 with volume 3 gives "/3.0方",
	 * and both at or below 0 give an empty string. Doubles always print with a decimal part, so a
	 * weight of 2 appears as "2.0".
	 */
	public String getWeightDes() {
		StringBuilder sb = new StringBuilder("");
		if (weight > 0) {
			sb.append(weight+"吨");
		}
		if (volume > 0) {
			// The slash is added whenever volume is positive, even when the weight part was
			// skipped, which is why a volume-only result starts with "/".
			sb.append("/"+volume+"方");
		}
		return sb.toString();
	}

	/**
	 * orderRight and orderOptRight are stored as given, and nothing here checks their values.
	 */
	public int getOrderRight() {
		return orderRight;
	}

	public void setOrderRight(int orderRight) {
		this.orderRight = orderRight;
	}

	public int getOrderOptRight() {
		return orderOptRight;
	}

	public void setOrderOptRight(int orderOptRight) {
		this.orderOptRight = orderOptRight;
	}


}
