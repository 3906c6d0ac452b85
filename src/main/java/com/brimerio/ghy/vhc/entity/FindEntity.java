/*
 * Holds one record as plain mutable fields with a getter and setter for each, plus a toString for
 * printing it. Apart from the int id and status, every field is a String, including volume,
 * weight, dates and counts, so nothing here parses, validates or converts values. toString prints
 * every field except status.
 */
package com.brimerio.ghy.vhc.entity;

/**
 * 寻货 Entity
 */

public class FindEntity {
    /**
     * Set explicitly to 0, which is also the int default, so a new object reports 0 until
     * setStatus is called. It is the only field that toString does not print.
     */
    private int status=0;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private int id;
    private String plate;
    /**
     * demand_date, day and create_time are kept as raw Strings, and no date format is checked or
     * enforced here.
     */
    private String demand_date;
    private String day;
    private String start_city;
    /**
     * end_city_id and end_city are independent fields, so setting one never updates the other, and
     * callers must keep them consistent.
     */
    private String end_city_id;
    /**
     * volume and weight are Strings, so any numeric comparison or arithmetic needs parsing by the
     * caller, and an empty or non-numeric value passes through unchanged.
     */
    private String volume;
    private String weight;
    private String valid;
    /**
     * goods_type_id and goods_type are set separately, just like end_city_id and end_city, and
     * nothing here links them.
     */
    private String goods_type_id;
    /**
     * quoteNum and totalNum are Strings, so a comparison such as "10" against "9" made as text
     * sorts "10" first. Compare them as numbers only after parsing.
     */
    private String quoteNum;
    private String totalNum;
    private String create_time;
    private String end_city;
    private String goods_type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getDemand_date() {
        return demand_date;
    }

    public void setDemand_date(String demand_date) {
        this.demand_date = demand_date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getStart_city() {
        return start_city;
    }

    public void setStart_city(String start_city) {
        this.start_city = start_city;
    }

    public String getEnd_city_id() {
        return end_city_id;
    }

    public void setEnd_city_id(String end_city_id) {
        this.end_city_id = end_city_id;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getGoods_type_id() {
        return goods_type_id;
    }

    public void setGoods_type_id(String goods_type_id) {
        this.goods_type_id = goods_type_id;
    }

    public String getQuoteNum() {
        return quoteNum;
    }

    public void setQuoteNum(String quoteNum) {
        this.quoteNum = quoteNum;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getEnd_city() {
        return end_city;
    }

    public void setEnd_city(String end_city) {
        this.end_city = end_city;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }


    @Override
    public String toString() {
        // Built by string concatenation, so a null field prints as the text null inside quotes,
        // for example plate='null'. The int id prints without quotes, and status is left out.
        return "FindEntity{" +
                "id=" + id +
                ", plate='" + plate + '\'' +
                ", demand_date='" + demand_date + '\'' +
                ", day='" + day + '\'' +
                ", start_city='" + start_city + '\'' +
                ", end_city_id='" + end_city_id + '\'' +
                ", volume='" + volume + '\'' +
                ", weight='" + weight + '\'' +
                ", valid='" + valid + '\'' +
                ", goods_type_id='" + goods_type_id + '\'' +
                ", quoteNum='" + quoteNum + '\'' +
                ", totalNum='" + totalNum + '\'' +
                ", create_time='" + create_time + '\'' +
                ", end_city='" + end_city + '\'' +
                ", goods_type='" + goods_type + '\'' +
                '}';
    }
}
