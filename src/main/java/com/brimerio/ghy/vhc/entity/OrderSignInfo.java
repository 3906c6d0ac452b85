/*
 * Serializable record for one goods line of an order. It holds identifiers, the goods name, and
 * the quantities amt, signed, reject, broken and remain, all kept as strings, plus a selection
 * flag and a selected number.
 */
package com.brimerio.ghy.vhc.entity;

import java.io.Serializable;

public class OrderSignInfo implements Serializable{

	private String oms_id;
	private String no;
	private String goods_id;
	private String goods_name;
	private String line;
	private String amt;
	private String signed;
	private String reject;
	private String broken;
	private String remain;
	private String status;

	/**
	 * Starts false, and the bean naming maps it to isSelect/setSelect.
	 */
	private boolean isSelect;
	
	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getSelect_num() {
		return select_num;
	}

	public void setSelect_num(String select_num) {
		this.select_num = select_num;
	}

	/**
	 * Starts as "0" rather than null, so it never reads as null before setSelect_num is called.
	 * Being a String, nothing here checks that it holds a number or stays within remain.
	 */
	private String select_num = "0";

	public String getOms_id() {
		return oms_id;
	}

	public void setOms_id(String oms_id) {
		this.oms_id = oms_id;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public String getSigned() {
		return signed;
	}

	public void setSigned(String signed) {
		this.signed = signed;
	}

	public String getReject() {
		return reject;
	}

	public void setReject(String reject) {
		this.reject = reject;
	}

	public String getBroken() {
		return broken;
	}

	public void setBroken(String broken) {
		this.broken = broken;
	}

	public String getRemain() {
		return remain;
	}

	public void setRemain(String remain) {
		this.remain = remain;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
