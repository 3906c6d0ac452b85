/*
 * Holds one order row as plain fields with getters and setters, and can be passed through Java
 * serialization. Only getWeightDes derives anything: it joins the numeric weight and volume into
 * one display string and leaves out any part that is zero or negative. Prices, distances and times
 * are kept as the strings they were set with, so no parsing or formatting happens here.
 */
package cn.wl01.car.entity;

import java.io.Serializable;

public class LateOrder implements Serializable {
    /**
     * A fixed stream version id means serialized copies stay readable after new fields are added.
     * Changing the type of an existing field still breaks reading older data.
     */
    private static final long serialVersionUID = -6039724504509416562L;
    private String no;// 订单编号
    private String id;// 订单ID
    private int ord_mode;// 订单模式
    /**
     * Numeric status code. status_name carries the matching display text, and the two are set
     * independently, so nothing here keeps them in step.
     */
    private int status;// 订单状态
    /**
     * The deal price is a String, stored and returned exactly as set, with no number formatting.
     */
    private String amt;// 成交价
    private String status_name;// 订单状态名称
    private String tocity;// 目的地
    private String vhc;// 车型
    private String mileage;// 公里数
    private String deli_time;// 发货日期
    private String goostype;// 货物类型
    private String fromcity;// 发货地址
    private String detail;// 货物细节描述
    private String quote_vhc;// 报价车型类型
    /**
     * Same pairing as status: quote_status_name is set on its own and is not derived from
     * quote_status here.
     */
    private int quote_status;// 报价状态
    private String quote_status_name;// 报价状态名称
    private String disp_code;// 车辆联系码
    private String trade_time;// 成交时间
    /**
     * agent and agent_id are both ints with the same note, but they are separate fields with
     * separate accessors. Setting one leaves the other unchanged.
     */
    private int agent;// 中间商ID
    private String agent_name;// 中间商名称
    private String agent_status;// 派车状态
    /**
     * weight and volume default to 0.0, which getWeightDes treats as absent.
     */
    private double weight;// 重量
    private double volume;// 体积
    private int chg_id;
    private int is_oms;
    /**
     * orderRight and orderOptRight default to 0 here when never set, while OrderInfo starts both
     * at 1.
     */
    private int orderRight;// 订单权限
    private int agent_id;// 中间商ID
    private int orderOptRight;// 允许中间商操作的权限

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
     * Builds "<weight>吨" then "/<volume>方", each only when that value is above zero. Doubles print
     * in Java's default text form, so weight 2.5 and volume 10 give "2.5吨/10.0方". With weight 0
     * and volume 3 the result is "/3.0方", and with both zero it is the empty string.
     */
    public String getWeightDes() {
        StringBuilder sb = new StringBuilder();
        if (weight > 0) {
            sb.append(weight).append("吨");
        }
        // The slash is written together with the volume, not after the weight, so it appears only
        // when volume is positive.
        if (volume > 0) {
            sb.append("/").append(volume).append("方");
        }
        return sb.toString();
    }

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
