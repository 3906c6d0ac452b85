/*
 * Serializable bean holding eleven String fields plus a selection state made of a boolean flag and
 * a selection count kept as text. Each getter and setter stores or returns its value with no
 * conversion and no check, and no field depends on another, so setters can be called in any order.
 */
package cn.wl01.car.entity;

import java.io.Serializable;

/**
 * Implements Serializable without declaring a serialVersionUID, so the JVM derives one from the
 * class shape. Adding or removing members changes that value, and instances written before the
 * change can then no longer be read back.
 */
public class OrderSignInfo implements Serializable{
    private String broken;
    private String goods_name;
    private String no;
    private String goods_id;
    private String reject;
    /**
     * amt, remain, signed, reject and broken are stored as text. Nothing here parses them or
     * relates them to one another, so any numeric handling happens in the caller.
     */
    private String amt;
    private String remain;
    private String line;
    private String oms_id;
    private String signed;
    private String status;

    /**
     * Exposed as the boolean property select through isSelect and setSelect, and it starts false.
     */
    private  boolean isSelect;

    /**
     * Starts as "0" rather than null, so getSelect_num returns a string even before setSelect_num
     * is called. The other String fields start as null.
     */
    private String select_num="0";

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getSelect_num() {
        return select_num;
    }

    public void setSelect_num(String select_num) {
        this.select_num = select_num;
    }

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
