/*
 * Plain holder for one entry of a signed settlement list. It ties a settlement id to its order's
 * id, number and delivery time, and also stores the amount, the signed, rejected and broken
 * values, and each end's province, city, area, address, contact and phone. Every field is a
 * string, so any numeric use of amt or the sign-off values needs parsing by the caller; the class
 * has no logic beyond getters and setters.
 */
package com.brimerio.ghy.vhc.entity;

/**
 * 签收结算单列表
 */
public class SOrderListInfo {

    private String id;//结算id
    private String oms_id;//该结算对应的订单id
    private String oms_no;//该结算对应的订单no
    private String arri_time;//该结算对应的订单送货时间
    /**
     * Held as text; nothing here checks that it is numeric.
     */
    private String amt;//金额

    /**
     * These three are strings, unlike the int status in RunOrderDetail, so any comparison on them
     * is done as text.
     */
    private String signed;//已签收
    private String reject;//拒收
    private String broken;//破损
    private String deli_province;//发货地省
    private String deli_city;//发货地市
    private String deli_area;//发货地区
    private String deli_address;//发货详细地址
    private String arri_province;//到货地省
    private String arri_city;//到货地市
    private String arri_area;//到货地区
    private String arri_address;//到货详细地址
    private String arri_linkman;//接货人
    private String arri_mobile;//接货电话
    private String deli_linkman;//发货人
    private String deli_mobile;//发货电话

    private String deli_time;//发货时间


    public String getOms_no() {
        return oms_no;
    }

    public void setOms_no(String oms_no) {
        this.oms_no = oms_no;
    }

    public String getDeli_time() {
        return deli_time;
    }

    public void setDeli_time(String deli_time) {
        this.deli_time = deli_time;
    }




    public String getArri_mobile() {
        return arri_mobile;
    }

    public void setArri_mobile(String arri_mobile) {
        this.arri_mobile = arri_mobile;
    }



    public String getArri_linkman() {
        return arri_linkman;
    }

    public void setArri_linkman(String arri_linkman) {
        this.arri_linkman = arri_linkman;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOms_id() {
        return oms_id;
    }

    /**
     * The parameter is named order_id, but it sets oms_id.
     */
    public void setOms_id(String order_id) {
        this.oms_id = order_id;
    }

    /**
     * Alias for getOms_no: both read oms_no, so there is no separate order number field.
     */
    public String getNo() {
        return oms_no;
    }

    /**
     * Writes oms_no just as setOms_no does, so whichever of the two setters runs last wins.
     */
    public void setNo(String no) {
        this.oms_no = no;
    }

    public String getArri_time() {
        return arri_time;
    }

    public void setArri_time(String arri_time) {
        this.arri_time = arri_time;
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

    public String getDeli_province() {
        return deli_province;
    }

    public void setDeli_province(String deli_province) {
        this.deli_province = deli_province;
    }

    public String getDeli_city() {
        return deli_city;
    }

    public void setDeli_city(String deli_city) {
        this.deli_city = deli_city;
    }

    public String getDeli_area() {
        return deli_area;
    }

    public void setDeli_area(String deli_area) {
        this.deli_area = deli_area;
    }

    public String getDeli_address() {
        return deli_address;
    }

    public void setDeli_address(String deli_address) {
        this.deli_address = deli_address;
    }

    public String getArri_province() {
        return arri_province;
    }

    public void setArri_province(String arri_province) {
        this.arri_province = arri_province;
    }

    public String getArri_city() {
        return arri_city;
    }

    public void setArri_city(String arri_city) {
        this.arri_city = arri_city;
    }

    public String getArri_area() {
        return arri_area;
    }

    public void setArri_area(String arri_area) {
        this.arri_area = arri_area;
    }

    public String getArri_address() {
        return arri_address;
    }

    public void setArri_address(String arri_address) {
        this.arri_address = arri_address;
    }

    public String getDeli_linkman() {
        return deli_linkman;
    }

    public void setDeli_linkman(String deli_linkman) {
        this.deli_linkman = deli_linkman;
    }

    public String getDeli_mobile() {
        return deli_mobile;
    }

    public void setDeli_mobile(String deli_mobile) {
        this.deli_mobile = deli_mobile;
    }





}
