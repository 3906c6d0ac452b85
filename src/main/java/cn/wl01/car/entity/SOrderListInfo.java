/*
 * Holds one row of a waybill list as plain text: the waybill's ID and number, arrival time, cargo
 * value, signed, rejected and partly-missing counts, the sending and receiving province, city,
 * area, address, contact and phone, and the send time. Each getter and setter only reads or writes
 * its own field, with no checks or conversion. Numbers and times stay as the text they were given,
 * and a field never set reads back as null. The waybill number can be reached under two names,
 * getOms_no/setOms_no and getNo/setNo, which share the same field.
 */
package cn.wl01.car.entity;

public class SOrderListInfo
{
    private String id;     //ID

    private String oms_id; //运单ID

    private String oms_no; //运单号

    private String arri_time;    //到货时间

    /**
     * Kept as a String, so a value such as "1200.50" must be parsed by the caller, and an empty or
     * non-numeric value passes through unchanged.
     */
    private String amt;    //货物价值

    /**
     * signed, reject and broken are separate strings with no link between them, so nothing here
     * makes them add up to any total or keeps them non-negative.
     */
    private String signed; //签收数

    private String reject; //拒收数

    private String broken; //部分缺
    
    private String deli_province ; //发货省
    
    private String deli_city ; //发货城市
    
    private String deli_area ; //发货地区
    
    private String deli_address ; //发货地址
    
    private String arri_province ; //到货省
    
    private String arri_city ; //到货城市
    
    private String arri_area ; //到货地区
    
    private String arri_address ; //到货地址
    
    private String deli_linkman; //发货联系人
    
    private String deli_mobile;  //发货联系人电话
    
    private String arri_linkman; //到货联系人
    
    private String arri_mobile;  //到货联系人电话
    
    /**
     * Like arri_time, this is free text with no format check, so comparing or sorting by time
     * means parsing it outside this class.
     */
    private String deli_time;    //发货时间
    
    

    /**
     * Returns the same field as getNo, so a number stored through either setter is seen by both
     * getters.
     */
    public String getOms_no()
    {
        return oms_no;
    }

    public void setOms_no(String oms_no)
    {
        this.oms_no = oms_no;
    }

    public String getDeli_time()
    {
        return deli_time;
    }

    public void setDeli_time(String deli_time)
    {
        this.deli_time = deli_time;
    }

    public String getArri_mobile()
    {
        return arri_mobile;
    }

    public void setArri_mobile(String arri_mobile)
    {
        this.arri_mobile = arri_mobile;
    }

    public String getArri_linkman()
    {
        return arri_linkman;
    }

    public void setArri_linkman(String arri_linkman)
    {
        this.arri_linkman = arri_linkman;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getOms_id()
    {
        return oms_id;
    }

    public void setOms_id(String oms_id)
    {
        this.oms_id = oms_id;
    }

    /**
     * Alias of getOms_no that reads oms_no directly; there is no separate no field.
     */
    public String getNo()
    {
        return oms_no;
    }

    /**
     * Writes oms_no, so setOms_no("A1") followed by setNo("B2") leaves both getOms_no and getNo
     * returning "B2"; the last call wins.
     */
    public void setNo(String no)
    {
        this.oms_no = no;
    }

    public String getArri_time()
    {
        return arri_time;
    }

    public void setArri_time(String arri_time)
    {
        this.arri_time = arri_time;
    }

    public String getAmt()
    {
        return amt;
    }

    public void setAmt(String amt)
    {
        this.amt = amt;
    }

    public String getSigned()
    {
        return signed;
    }

    public void setSigned(String signed)
    {
        this.signed = signed;
    }

    public String getReject()
    {
        return reject;
    }

    public void setReject(String reject)
    {
        this.reject = reject;
    }

    public String getBroken()
    {
        return broken;
    }

    public void setBroken(String broken)
    {
        this.broken = broken;
    }

    public String getDeli_province()
    {
        return deli_province;
    }

    public void setDeli_province(String deli_province)
    {
        this.deli_province = deli_province;
    }

    public String getDeli_city()
    {
        return deli_city;
    }

    public void setDeli_city(String deli_city)
    {
        this.deli_city = deli_city;
    }

    public String getDeli_area()
    {
        return deli_area;
    }

    public void setDeli_area(String deli_area)
    {
        this.deli_area = deli_area;
    }

    public String getDeli_address()
    {
        return deli_address;
    }

    public void setDeli_address(String deli_address)
    {
        this.deli_address = deli_address;
    }

    public String getArri_province()
    {
        return arri_province;
    }

    public void setArri_province(String arri_province)
    {
        this.arri_province = arri_province;
    }

    public String getArri_city()
    {
        return arri_city;
    }

    public void setArri_city(String arri_city)
    {
        this.arri_city = arri_city;
    }

    public String getArri_area()
    {
        return arri_area;
    }

    public void setArri_area(String arri_area)
    {
        this.arri_area = arri_area;
    }

    public String getArri_address()
    {
        return arri_address;
    }

    public void setArri_address(String arri_address)
    {
        this.arri_address = arri_address;
    }

    public String getDeli_linkman()
    {
        return deli_linkman;
    }

    public void setDeli_linkman(String deli_linkman)
    {
        this.deli_linkman = deli_linkman;
    }

    public String getDeli_mobile()
    {
        return deli_mobile;
    }

    public void setDeli_mobile(String deli_mobile)
    {
        this.deli_mobile = deli_mobile;
    }
    
    
}
