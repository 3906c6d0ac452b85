/*
 * Implementation of Order for one order's route, load, delivery time, price, status and agent
 * data. getDes and getWeightDes build a load text from weight and volume, skipping any value that
 * is not positive, and getDes adds the pickup day from DateUtil.getTodayZh. The dispatch-type
 * helpers use disp_type_code when set and fall back to transname. They then either ask
 * MappingManager for a label or test for the SYSTE_RECO_VHC code.
 */
package com.brimerio.ghy.vhc.entity;

import android.text.TextUtils;

import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.common.util.date.DateUtil;
import com.brimerio.ghy.vhc.engine.MappingManager;

public class PushOrder implements Order{

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String remark;

    public int getOrd_mode() {
        return ord_mode;
    }

    public void setOrd_mode(int ord_mode) {
        this.ord_mode = ord_mode;
    }

    private int ord_mode;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    private String no;
    public String getGoostype() {
        return goostype;
    }

    public void setGoostype(String goostype) {
        this.goostype = goostype;
    }

    private String goostype;

    private String fromcity;

    public String getFromcity() {
        return fromcity;
    }

    public void setFromcity(String fromcity) {
        this.fromcity = fromcity;
    }

    private String tocity;

    public String getTocity() {
        return tocity;
    }

    public void setTocity(String tocity) {
        this.tocity = tocity;
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private double weight;

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    private double volume;

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }



    private String deli_time;



    /**
     * Plain stored value; getDes formats deli_time itself and does not read this field.
     */
    private String formatDeliTime;

    public String getDeli_time() {
        return deli_time;
    }

    public void setDeli_time(String deli_time) {
        this.deli_time = deli_time;
    }

    public String getFormatDeliTime() {
        return formatDeliTime;
    }

    public void setFormatDeliTime(String formatDeliTime) {
        this.formatDeliTime = formatDeliTime;
    }

    private String delitime;

    public String getDelitime() {
        return delitime;
    }

    public void setDelitime(String delitime) {
        this.delitime = delitime;
    }

    public String getTransname() {
        return transname;
    }

    public void setTransname(String transname) {
        this.transname = transname;
    }

    private String transname;

    public double getAmount() {
        return Amount;
    }

    /**
     * Overloaded with setAmount(Double). A double argument picks this primitive version.
     */
    public void setAmount(double amount) {
        Amount = amount;
    }

    private double Amount;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private String now_time;

    public String getNow_time() {
        return now_time;
    }

    public void setNow_time(String now_time) {
        this.now_time = now_time;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException.
     */
    public void setAmount(Double amount){
        Amount = amount;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    private String mileage;
    private String send_amt;

    public String getSend_amt() {
        return send_amt;
    }

    public void setSend_amt(String send_amt) {
        this.send_amt = send_amt;
    }

    public String getQu_amt() {
        return qu_amt;
    }

    public void setQu_amt(String qu_amt) {
        this.qu_amt = qu_amt;
    }

    private String qu_amt;
    private String attention;

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }
    private String disp_type_code;

    public String getDisp_type_code() {
        return disp_type_code;
    }

    public void setDisp_type_code(String disp_type_code) {
        this.disp_type_code = disp_type_code;
    }

    private int agent;
    private String agent_status;

    public int getAgent() {
        return agent;
    }

    public void setAgent(int agent) {
        this.agent = agent;
    }

    public String getAgent_status() {
        return agent_status;
    }

    public void setAgent_status(String agent_status) {
        this.agent_status = agent_status;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    private String agent_name;

    /**
     * With weight 10 and volume 20 this gives "10.0吨/20.0方 " plus the getTodayZh(deli_time) text
     * plus 提货. With weight 0 and volume 5 it starts "/5.0方", because the slash belongs to the
     * volume part. The space is always appended.
     */
    public String getDes(){
        StringBuilder sb = new StringBuilder();
        if(weight > 0){
            sb.append(weight);sb.append("吨");}
        if(volume > 0){
            sb.append("/");sb.append(volume);sb.append("方");
        }
        sb.append(" ");
        sb.append(DateUtil.getTodayZh(deli_time)+ "提货");
        return  sb.toString();
    }

    /**
     * Same load text without the date. When weight and volume are both 0 or negative it returns an
     * empty string.
     */
    public String getWeightDes(){
        StringBuilder sb = new StringBuilder();
        if(weight > 0){
            sb.append(weight);sb.append("吨");}
        if(volume > 0){
            sb.append("/");sb.append(volume);sb.append("方");
        }
        return  sb.toString();
    }

    /**
     * Passes the chosen code and Amount to MappingManager.getTransnameMate, using transname only
     * when StringUtils.isEmpty reports disp_type_code as empty.
     */
    public String getTransnameDes(){
        if(StringUtils.isEmpty(disp_type_code)){
            return MappingManager.getTransnameMate(transname,Amount);
        }else {
            return MappingManager.getTransnameMate(disp_type_code,Amount);
        }
    }

    /**
     * Same choice of code as getTransnameDes, also passing status to the three-argument
     * getTransnameMate.
     */
    public String getTransnameDesWithStatus(){
        if(StringUtils.isEmpty(disp_type_code)){
            return MappingManager.getTransnameMate(transname,Amount,status);
        }else {
            return MappingManager.getTransnameMate(disp_type_code,Amount,status);
        }
    }

    // Falls back to transname when no dispatch type code is set
    public boolean  isBidPrice(){
        String dispType =TextUtils.isEmpty(disp_type_code) ? transname : disp_type_code;
        // The constant comes first in equals, so when both fields are null dispType is null and
        // the result is simply false.
        if("SYSTE_RECO_VHC".equals(dispType)){
            return true;
        }
        return false;
    }

    /**
     * Both stay at the int default 0 until set.
     */
    private int orderRight;
    private int orderOptRight ;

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
